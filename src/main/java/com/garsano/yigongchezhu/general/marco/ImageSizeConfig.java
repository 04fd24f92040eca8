/*
 * Holds a fixed width and height pair, 450 and 270.
 */
package com.garsano.yigongchezhu.general.marco;

public class ImageSizeConfig {
    public final static int ImageBigW = 450;
    public final static int ImageBigH = 270;
}
