/*
 * Mutable holder filled field by field before sending. length is whole seconds as an int, so a
 * 2.6-second recording has to be converted by whoever calls setLength.
 */
package com.brivezo.model.data;

/**
 * 用户录制的语音评论，发送时需设置态度、文件地址和时长
 */
public class VoiceComment {

	private String attitude; //评论态度 1：正
	private int length; //时长，单位为秒
	private String filePath; //语音文件地址

	public String getAttitude() {
		return attitude;
	}

	public void setAttitude(String attitude) {
		this.attitude = attitude;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
