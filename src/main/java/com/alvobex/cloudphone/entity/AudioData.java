package com.alvobex.cloudphone.entity;

/**
 * 音乐列表条目, stored by AudioUtil as a fastjson array under "Audio"+key: {"name","path"}.
 */
public class AudioData {

	private String name; // 文件名, also the key AudioUtil uses to skip duplicates
	private String path; // 文件路径

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
