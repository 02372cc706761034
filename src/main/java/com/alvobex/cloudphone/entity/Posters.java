package com.alvobex.cloudphone.entity;

/**
 * 海报, one element of getPostersList.do's "data" array, mapped by fastjson: {"imgUrl","url"}
 * (the same pair as the welcome advertisement): the picture shown in the hub's poster pager and
 * the page it links to.
 */
public class Posters {

	private String imgUrl;
	private String url;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
