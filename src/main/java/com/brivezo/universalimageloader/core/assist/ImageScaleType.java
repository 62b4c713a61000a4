package com.brivezo.universalimageloader.core.assist;

/**
 * 图片将会被拉伸到的类型。所有的输出图片都将被缩放成为提供的目标大小（除了<b>{@link #NONE}
 * 和 {@link #IN_SAMPLE_POWER_OF_2}</b> 类型）。<br />
 * <b>Next scale types</b> keeps in memory <b>more or equal</b> pixels comparing to previous:
 * <ol start=0>
 * <li><b>{@link #NONE}</b> - 图片将不会被缩放</li>
 * <li><b>{@link #IN_SAMPLE_POWER_OF_2}</b> - 图片将会被缩放至最接近目标大小的2的指数倍数</li>
 * <li><b>{@link #IN_SAMPLE_INT}</b> - 图片将会被缩放至接近目标大小的整数倍</li>
 * <li><b>{@link #EXACTLY}</b> - 图片将被缩放至接近目标大小</li>
 * <li><b>{@link #EXACTLY_STRETCHED}</b> - 图片将会被强制拉伸至目标大小</li>
 * </ol>
 */
public enum ImageScaleType {

	/**
	 * 图片将不会被缩放。
	 */
	NONE,

	/**
	 * 图片将会被缩放至最接近目标大小的2的指数倍数。
	 * 这将得到比目标大小稍大一点的图片。但前提是源图片的尺寸必须大于所提供的目标大小，否则这种类型和{@link #NONE}一样。
	 */
	IN_SAMPLE_POWER_OF_2,

	/**
	 * 图片将会被缩放至接近目标大小的整数倍。
	 * 对于{@link #IN_SAMPLE_POWER_OF_2}，这将得到比目标大小稍大一点的图片。
	 * 但前提是源图片的尺寸必须大于所提供的目标大小，否则这种类型和{@link #NONE}一样。
	 */
	IN_SAMPLE_INT,

	/**
	 * 图片将被缩放至接近目标大小。多余部分将会被裁剪。
	 */
	EXACTLY,

	/**
	 * 图片将会被强制拉伸至目标大小。
	 */
	EXACTLY_STRETCHED;

}
