/*
 * Four screen formats: plain and IMax, each 2D or 3D.
 */
package com.brivezo.model.helper;

public enum ScreenType {
	Only2D, Only3D, IMax2D, IMax3D
}
