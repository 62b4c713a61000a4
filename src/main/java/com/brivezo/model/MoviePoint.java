/*
 * A review with a score, text and a nested Type that holds only a name. type stays null until set,
 * so reaching the name needs a null check on getType.
 */
package com.brivezo.model;

/**
 * 电影评分（点评）实体类
 */
public class MoviePoint {

	private float score; //评分
	private String content; //点评内容
	private Type type; //点评类型

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	/**
	 * 点评类型，JSON对象type
	 */
	public static class Type {

		private String typeName; //类型名称

		public String getTypeName() {
			return typeName;
		}

		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}
	}
}
