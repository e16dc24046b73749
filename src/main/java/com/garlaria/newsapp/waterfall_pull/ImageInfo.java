package com.garlaria.newsapp.waterfall_pull;

/**
 * Holds one image address, exposed as the filename, and the item width.
 */
public class ImageInfo 
{
	private String imgUrl;
	private int ItemWidth;
	
	public String getFilename() 
	{
		return imgUrl;
	}

    public void setFilename(String filename)
    {
    	this.imgUrl = filename;
    }

	public int getItemWidth()
	{
		return ItemWidth;
	}

	public void setItemWidth(int itemWidth){
		this.ItemWidth = itemWidth;
	}
}
