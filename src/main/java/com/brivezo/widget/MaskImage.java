/*
 * Overlay that pages through images fetched by URL, with a ViewPager whose pages are zoomable
 * ScaleView instances loaded through ImageLoader. showImage replaces the URL list and installs a
 * fresh adapter, and onPageSelected compares the new position with the last one to tell registered
 * listeners, and subclass hooks, whether the user moved forward or back and whether the first or
 * last image is reached. Hiding the view, through a click on an image, the back key or
 * setVisibility, notifies listeners with onDismiss.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivezo.framework.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.brivezo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class MaskImage extends FrameLayout implements ViewPager.OnPageChangeListener{

	private static final String TAG = "widget.MaskImage";
	
	private Context mContext;
	
	/**
	 * Read live by the adapter's getCount and instantiateItem; showImage swaps in a new list
	 * instead of mutating the old one.
	 */
	private List<String> mImageUrls = new ArrayList<String>();
	/**
	 * Null entries are tolerated; every dispatch loop skips them.
	 */
	private List<IOnImageChangeListener> mImageChangeListeners = new ArrayList<IOnImageChangeListener>();
	
	private Bitmap mDefaultBitmap;
	private MaskImageAdapter mAdapter;
	private OnClickListener mClickedImageListener;
    private ViewPager mViewPager;
    
    /**
     * -1 means the built-in layout is used; any layout must contain a ViewPager with id
     * view_pager.
     */
    private int customLayoutId = -1;
    /**
     * -1 until the first page selection after showImage; it is the baseline used to decide the
     * move direction.
     */
    private int mCurrentIndex = -1;
    
	/**
	 * image change listener
	 * 
	 */
	public interface IOnImageChangeListener{
		public void onMovedFirst();
		public void onMovedLast();
		
		/**
		 * present is the newly selected index and previous the index before it, or -1 on the first
		 * move after showImage.
		 */
		public void moveNext(List<String> urls, int present, int previous);
		public void movePrevious(List<String> urls, int present, int previous);

		public void onDismiss();
	}
	
    /**
     * image touch listener
     */
    private class InternalScaleView extends ScaleView{

		public InternalScaleView(Context context) {
			super(context);
		}

        @Override
        public boolean onTouchEvent(MotionEvent event){
            final int action = event.getAction();
            final int pointerAction = action & MotionEvent.ACTION_MASK;
            if (pointerAction == MotionEvent.ACTION_DOWN) {
            	RectF bound = getDstRect();
            	if(bound.width() > width || bound.height() > height){
            		mViewPager.requestDisallowInterceptTouchEvent(true);
            	}else{
            		mViewPager.requestDisallowInterceptTouchEvent(false);
            	}
            }
            return super.onTouchEvent(event);
        }
    }
    
	public MaskImage(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}
	
	public MaskImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaskImage);
		customLayoutId = array.getResourceId(R.styleable.MaskImage_layoutMaskImage, -1);
		array.recycle();
		
		initView();
	}
	
	public void setDefaultBitmap(Bitmap bm){
		this.mDefaultBitmap = bm;
	}
	
	/**
	 * Replaces all children with the given layout and hooks up its pager. No click listener is set
	 * on this view and no adapter is installed until the next showImage.
	 */
	public void setContentView(int id){
		removeAllViews();
		
		View layout = LayoutInflater.from(mContext).inflate(id, null);
		mViewPager = (ViewPager) layout.findViewById(R.id.view_pager);
	    mViewPager.setOnPageChangeListener(this);
		
		addView(layout);
	}
	
	private void initView(){
		mClickedImageListener = initClickImageListener();
		
		if(customLayoutId == -1){
			View layout = LayoutInflater.from(mContext).inflate(R.layout.lib_core_widget_mask_image, null);
			mViewPager = (ViewPager) layout.findViewById(R.id.view_pager);
		    mViewPager.setOnPageChangeListener(this);
			
			// Only the built-in layout makes a click on the overlay itself hide it; custom layouts
			// get the listener only on image pages.
			setOnClickListener(mClickedImageListener);
		
			addView(layout);
		}else{
			View layout = LayoutInflater.from(mContext).inflate(customLayoutId, null);
			mViewPager = (ViewPager) layout.findViewById(R.id.view_pager);
		    mViewPager.setOnPageChangeListener(this);
		    
			addView(layout);
		}
	}
	
	/**
	 * show image. it overrides all previous images.
	 * 
	 * @param url
	 */
	public void showImage(String url){
		// Showing goes through the overridden setVisibility, but onDismiss fires only for
		// non-visible values.
		if(getVisibility() != View.VISIBLE)
			setVisibility(View.VISIBLE);
		
		// Resetting the index makes the next page selection count as the starting point, not as a
		// move.
		mCurrentIndex = -1;
		mImageUrls = new ArrayList<String>();
		if(!TextUtils.isEmpty(url)){
			mImageUrls.add(url);
			// A new adapter each time makes the pager rebuild every page for the new list.
			mAdapter = new MaskImageAdapter();
			mViewPager.setAdapter(mAdapter);
			mViewPager.setCurrentItem(0);
		}
	}
	
	/**
	 * show image. it overrides all previous images.
	 * 
	 * @param urls
	 * @param position
	 */
	public void showImage(List<String> urls, int position){
		if(getVisibility() != View.VISIBLE)
			setVisibility(View.VISIBLE);
		
		mCurrentIndex = -1;
		mImageUrls = new ArrayList<String>();
		if(!CollectionUtil.isEmpty(urls)){
			for(String s : urls){
				mImageUrls.add(s);
			}
			
			mAdapter = new MaskImageAdapter();
			mViewPager.setAdapter(mAdapter);
			// position is not checked against the list size here.
			mViewPager.setCurrentItem(position);
		}
	}
	
	public void setImageUrl(List<String> urls){
		// Stores the caller's list by reference and does not refresh the adapter; a null list
		// makes getCount return 0.
		this.mImageUrls = urls;
	}
	
	public int getImageSize(){
		return CollectionUtil.size(mImageUrls);
	}
	
	public int getCurrentIndex(){
		return mCurrentIndex;
	}
	
    public void setIOnImageChangeListener(IOnImageChangeListener l){
    	// Replaces all existing listeners with this one; add below appends, so adding the same
    	// listener twice makes it fire twice.
    	mImageChangeListeners.clear();
		mImageChangeListeners.add(l);
	}
	
    public void addIOnImageChangeListener(IOnImageChangeListener l){
		mImageChangeListeners.add(l);
	}

	@Override
	public void onPageSelected(int position) {
		// Listeners are called before mCurrentIndex is updated, so they receive the old index as
		// previous. Going from 2 to 3 calls moveNext(urls, 3, 2).
		if(mCurrentIndex != -1 && mCurrentIndex != position){ //move next or previous
			if(mCurrentIndex < position){ //move next
				performMovedNextListener(position);
				performMovedNext(position);
			}else if(mCurrentIndex > position){ // move previous
				performMovedPreviousListener(position);
				performMovedPrevious(position);
			}
		}else if(mCurrentIndex == -1 && position > 0){ //move next from initial position
			performMovedNextListener(position);
			performMovedNext(position);
		}
		
		mCurrentIndex = position;
		
        // Checked after the update. With a single image, position 0 fires only onMovedFirst
        // because of the else-if.
        if(position == 0){ //move first
        	performMovedFirstListener();
        }else if(position == getImageSize() - 1){ //move last
        	performMovedLastListener();
        }
	}
	
	private void performMovedFirstListener(){
    	for(IOnImageChangeListener l : mImageChangeListeners){
    		if(l != null)	l.onMovedFirst();
    	}
	}
	
	private void performMovedLastListener(){
    	for(IOnImageChangeListener l : mImageChangeListeners){
    		if(l != null)	l.onMovedLast();
    	}
	}
	
	private void performMovedNextListener(int present){
    	for(IOnImageChangeListener l : mImageChangeListeners){
    		if(l != null)	l.moveNext(mImageUrls, present, mCurrentIndex);
    	}
	}
    
	private void performMovedPreviousListener(int present){
    	for(IOnImageChangeListener l : mImageChangeListeners){
    		if(l != null)	l.movePrevious(mImageUrls, present, mCurrentIndex);
    	}
	}
	
	/**
	 * This method(<i>{@link #onPageSelected(int)}</i>) called when ViewPager move to previous image
	 * 
	 * @param present 要浏览的图片
	 */
	protected void performMovedPrevious(int present){}
	
	/**
	 * This method(<i>{@link #onPageSelected(int)}</i>) called when ViewPager move to next image
	 * 
	 * @param present 要浏览的图片
	 */
	protected void performMovedNext(int present){}
	
	/**
	 * OnClick listener
	 * 
	 * @return
	 */
	protected OnClickListener initClickImageListener(){
		// Hiding through setVisibility also sends onDismiss to the listeners.
		return new OnClickListener(){

			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);
			}
		};
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		
		for(IOnImageChangeListener l : mImageChangeListeners){
			// Fires for both INVISIBLE and GONE, and on every call, even when the view was already
			// hidden.
			if(l != null && visibility != View.VISIBLE){
				l.onDismiss();
			}
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		
        // The back key is consumed only while the overlay is visible; otherwise the normal key
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && getVisibility() == View.VISIBLE) {
            Log.i(TAG, "MaskImage onKeyDown KEYCODE_BACK, is visible.");
            
            setVisibility(View.GONE);
            handled = true;
        }else{
            handled = super.onKeyDown(keyCode, event);
        }
        
        return handled;
    }
	
	private class MaskImageAdapter extends PagerAdapter {
        
        /**
         * Maps each position to its page view so destroyItem can find the view it has to remove.
         */
        private SparseArray<InternalScaleView> mChildren = new SparseArray<InternalScaleView> ();
        
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-create every page whenever the data set
            // changes.
            return POSITION_NONE;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            try{
                if (getCount() > 0) {
                	final InternalScaleView childView = new InternalScaleView(mContext);
                	childView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    childView.setIOnClickViewListener(mClickedImageListener);
                    mChildren.put(position, childView);
                    
                    String url = mImageUrls.get(position);
                    
                    // show the default bitmap until the image is loaded
                    childView.setImageBitmap(mDefaultBitmap, false);
                    
                    ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener(){
                    	@Override
                    	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        					childView.setImageBitmap(loadedImage);
                    	}
                    });
                    
                    container.addView(childView);
                    return childView;
                }
            }catch (Exception e) {
            	e.printStackTrace();
            }
            return null;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        	try{
        		InternalScaleView child = mChildren.get(position);
                if (child != null) {
                    child.setImageBitmap(null);
                    // The slot is nulled rather than removed, so a repeat destroy of the same
                    // position finds null and does nothing.
                    mChildren.put(position, null);
                    container.removeView(child);
                }
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        }
        
        @Override
        public int getCount() {
            return mImageUrls == null ? 0 : mImageUrls.size();
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough.
            return view == object;
        }
        
    }
}
