package com.example.slideshowdemo.customview;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Stand-in for the slide show view library, which no registry serves: only its shared image loader
 * is used.
 */
public class Slide_detailShowView {
	public static ImageLoader imageLoader = ImageLoader.getInstance();
}
