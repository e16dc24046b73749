/*
 * Holds one image's location, read and written through the filename accessors over imgUrl, plus
 * its item width.
 */
package com.garlaria.newsapp.waterfall_pull;

public class ImageInfo 
{
	private String imgUrl;
	private int itemWidth;
	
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
		return itemWidth;
	}

	public void setItemWidth(int itemWidth){
		this.itemWidth = itemWidth;
	}
}
