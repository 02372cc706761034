package com.alvobex.cloudphone.entity;

/**
 * 精品推荐, one element of getRecommendList.do's "data" array, mapped by fastjson:
 * {"name","imgUrl","url"}: the product's name, its picture and the page it links to.
 */
public class Recommend {

	private String name;
	private String imgUrl;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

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
