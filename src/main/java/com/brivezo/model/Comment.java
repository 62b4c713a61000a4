/*
 * Holds one comment on a target as a mutable bean, built with the no-arg constructor and filled
 * through setters, and carried between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor move the fields in one fixed order. The quoted comment in refer goes last, so
 * a chain of quotes nests one level per comment. Two helpers derive values from raw strings: the
 * creation time as a long, and whether attitude marks a positive comment.
 */
package com.brivezo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.brivezo.util.TimeUtil;

/**
 * 评论Bean类
 */
public class Comment implements Parcelable {
    private String commentId; // 评论ID
    private String content;    // 评论内容
    private String attachType; // 附件类型
    private String createTime; // 评论时间
    private String attitude;   // 评论态度 1：正
    private String attachPath; // 附件路径
    private int dislikeNum;    // 差评值
    private int likeNum;       // 好评值
    private int priority;

    private String targetId;     // 目标ID
    private int attachLength;    // 附件数量
    private String targetType;   // 目标类型

    private String commentType; // 评论类型
    
    // 用户相关
    private String userId;     // 用户ID
    private String userName;   // 用户名
    private String userMask;
    private String userAvatar; // 用户头像
    /**
     * fastjson binds this field to the JSON key "sex" instead of its Java name, so input and
     * output carrying "sex" fill and emit userSex.
     */
    @JSONField(name = "sex")
    private int userSex;       // 用户性别
    
    // 被引用的评论
    private Comment refer;
    
    public Comment() {
    }
    
    /**
     * Reads the fields in exactly the order writeToParcel writes them. Parcel stores values
     * without names, so inserting, removing or reordering a field on one side only shifts every
     * later read onto the wrong value.
     */
    public Comment(Parcel in) {
        commentId = in.readString();
        content = in.readString();
        attachType = in.readString();
        createTime = in.readString();
        attitude = in.readString();
        attachPath = in.readString();
        dislikeNum = in.readInt();
        likeNum = in.readInt();
        priority = in.readInt();
        
        targetId = in.readString();
        attachLength = in.readInt();
        targetType = in.readString();
        commentType = in.readString();
        
        userId = in.readString();
        userName = in.readString();
        userMask = in.readString();
        userAvatar = in.readString();
        userSex = in.readInt();
        
        // The nested comment is read with this class's loader so the stored Comment type can be
        // resolved; it comes last to mirror writeParcelable in writeToParcel.
        refer = in.readParcelable(getClass().getClassLoader());
    }
    
    
    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commentId);
        dest.writeString(content);
        dest.writeString(attachType);
        dest.writeString(createTime);
        dest.writeString(attitude);
        dest.writeString(attachPath);
        dest.writeInt(dislikeNum);
        dest.writeInt(likeNum);
        dest.writeInt(priority);
        
        dest.writeString(targetId);
        dest.writeInt(attachLength);
        dest.writeString(targetType);
        dest.writeString(commentType);
        
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(userMask);
        dest.writeString(userAvatar);
        dest.writeInt(userSex);
        
        // Written last and with no flags; the nested comment's own writeToParcel runs here, so a
        // chain of quotes is written depth-first.
        dest.writeParcelable(refer, 0);
    }

    /**
     * Converts the stored text through TimeUtil using the pattern year-month-day
     * hour:minute:second, so createTime must follow that layout for the result to match.
     */
    public long getCreateTimeLong() {
    	return TimeUtil.formatTime(createTime, "yyyy-MM-dd HH:mm:ss");
    }
    
    /**
     * Calling equals on the literal keeps a null attitude from throwing: null, "0" or any value
     * other than "1" give false.
     */
    public boolean isPositiveAttitude() {
        return "1".equals(attitude);
    }
    
    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttachType() {
        return attachType;
    }

    public void setAttachType(String attachType) {
        this.attachType = attachType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAttitude() {
        return attitude;
    }

    public void setAttitude(String attitude) {
        this.attitude = attitude;
    }

    public String getAttachPath() {
        return attachPath;
    }

    public void setAttachPath(String attachPath) {
        this.attachPath = attachPath;
    }

    public int getDislikeNum() {
        return dislikeNum;
    }

    public void setDislikeNum(int dislikeNum) {
        this.dislikeNum = dislikeNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserMask() {
        return userMask;
    }

    public void setUserMask(String userMask) {
        this.userMask = userMask;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public int getUserSex() {
    	return userSex;
    }
    
    public void setUserSex(int userSex) {
    	this.userSex = userSex;
    }
    
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getAttachLength() {
        return attachLength;
    }

    public void setAttachLength(int attachLength) {
        this.attachLength = attachLength;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

	public Comment getRefer() {
		return refer;
	}

	public void setRefer(Comment refer) {
		this.refer = refer;
	}

	@Override
	public String toString() {
		// Appending refer calls its toString, so a quoted chain prints nested brackets, one level
		// per comment.
		return "Comment [commentId=" + commentId + ", content=" + content
				+ ", attachType=" + attachType + ", createTime=" + createTime
				+ ", attitude=" + attitude + ", attachPath=" + attachPath
				+ ", dislikeNum=" + dislikeNum + ", likeNum=" + likeNum
				+ ", priority=" + priority + ", targetId=" + targetId
				+ ", attachLength=" + attachLength + ", targetType="
				+ targetType + ", commentType=" + commentType + ", userId="
				+ userId + ", userName=" + userName + ", userMask=" + userMask
				+ ", userAvatar=" + userAvatar + ", userSex=" + userSex
				+ ", refer=" + refer + "]";
	}

	/**
	 * The framework looks up this static field by name to rebuild instances. createFromParcel
	 * hands the parcel to the Parcel constructor, and newArray only allocates an empty typed
	 * array.
	 */
	public static final Creator<Comment> CREATOR = new Creator<Comment>() {

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }

        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }
    };
}
