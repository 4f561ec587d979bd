/*
 * Holds image loading settings: the model to load, an optional placeholder and fallback, and a
 * bitmap transformation. create sets 30-pixel rounded corners and the default placeholder
 * drawable. createWithoutPlaceholder sets only the model, leaving the transformation and
 * placeholder null. applyPlaceholder returns the same object so calls can be chained.
 */
package app.widget;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.Transformation;

import com.android.gamekee.R;

/**
 * 图片加载请求参数
 */
public final class ImageRequest
{
	static public ImageRequest create(Object url){
		ImageRequest request = new ImageRequest();
		//图片变换
		request.transformation = new RoundedCorners(30);
		request.model = url;
		//占位符
		request.applyPlaceholder();
		return request;
	}
	//不带占位符
	static public ImageRequest createWithoutPlaceholder(Object url){
		ImageRequest request = new ImageRequest();
		//无占位图
		request.placeholder = null;
		request.model = url;
		return request;
	}
	
	//占位符
	public Object placeholder;
	public Object fallback;
	//图片类型对象数据
	public Object model;
	//图片变换
	public Transformation<Bitmap> transformation;
	
	/**
	 * 请求占位图片
	 */
	public ImageRequest applyPlaceholder(){
		this.placeholder = R.drawable.post_img;
		return this;
	}
}
