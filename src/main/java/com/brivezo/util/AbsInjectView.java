/*
 * Gives subclasses reflective view injection: fields annotated with InjectView receive the view
 * with that id under a root view, and fields marked Listener(true) can also get a click listener.
 * Every constructor and initView overload reduces a Window or Activity to its decor view and then
 * calls one of the two root-view versions. When injection runs from a constructor, it happens
 * before the subclass's own field initializers, so an explicit initializer on an injected field
 * will overwrite the injected view.
 */
package com.brivezo.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * 该类的子类成员变量通过注解{@link InjectView}指定对应视图组件的id，初始化时将按该id查找并注入视图组件
 */
public abstract class AbsInjectView {
	public AbsInjectView(){

	}

	public AbsInjectView(View rootView, View.OnClickListener listener){
		initView(rootView, listener);
	}

	public AbsInjectView(View rootView){
		initView(rootView);
	}

	public AbsInjectView(Window window, View.OnClickListener listener){
		initView(window.getDecorView(), listener);
	}

	public AbsInjectView(Window window){
		initView(window.getDecorView());
	}

	public AbsInjectView(Activity activity){
		initView(activity.getWindow().getDecorView());
	}

	public AbsInjectView(Activity activity, View.OnClickListener listener){
		initView(activity.getWindow().getDecorView(), listener);
	}

	public void initView(View root){
		// Only fields declared by the runtime class are scanned, not fields inherited from
		// intermediate superclasses.
		Field[] fields = getClass().getDeclaredFields();
		for(Field field : fields){
			initializeField(field, root);
		}
	}

	private View initializeField(Field field, View root){
		// This lets private fields be assigned.
		field.setAccessible(true);
		InjectView injectView = field.getAnnotation(InjectView.class);
		// Fields with no annotation get -1, the value of View.NO_ID, for which findViewById finds
		// nothing, so those fields stay untouched.
		int id = getIdByInjectView(injectView);
		View v = root.findViewById(id);
		if(v != null){
			try {
				// If the found view's type does not match the field's type, the
				// IllegalArgumentException is printed and the field keeps its old value.
				field.set(this, v);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return v;
	}

	public void initView(View root, View.OnClickListener listener){
		boolean isEmpty = (listener == null);
		Field[] fields = getClass().getDeclaredFields();
		for(Field field : fields){
			View v = initializeField(field, root);
			// A listener is attached only when the view was found and a listener was given.
			if(v != null && !isEmpty){
				Listener l = field.getAnnotation(Listener.class);
				// Fields without Listener, or with its default false, receive no listener.
				if(l != null && l.value()){
					v.setOnClickListener(listener);
				}
			}
		}
	}

	public void initViewWithListener(View root, View.OnClickListener listener){
		boolean isEmpty = (listener == null);
		Field[] fields = getClass().getDeclaredFields();
		for(Field field : fields){
			View v = initializeField(field, root);
			if(v != null && !isEmpty){
				// Unlike the method above, this attaches the listener to every injected view,
				// whatever its Listener annotation says.
				v.setOnClickListener(listener);
			}
		}
	}

	public void initView(Window window, View.OnClickListener listener){
		initView(window.getDecorView(), listener);
	}

	public void initView(Window window){
		initView(window.getDecorView());
	}

	public void initView(Activity activity, View.OnClickListener listener){
		initView(activity.getWindow().getDecorView(), listener);
	}

	public void initView(Activity activity){
		initView(activity.getWindow().getDecorView());
	}

	/**
	 * 获取在{@link InjectView}中指定的id值，注意，当未设置该注解时，将直接返回-1
	 */
	private int getIdByInjectView(InjectView injectView){
		return injectView == null ? -1 : injectView.value();
	}

	/**
	 * 通过视图组件的名称查找其ID值，如当{@link AbsInjectView}实现类成员变量命名为{@code tv_message}
	 * ，则需要在资源文件ids.xml中定义为:
	 * <br/>
	 * {@code <item type="id" name = "tv_message" />}
	 */
	public static int findIdByName(String idName, Context context){
		// Resources.getIdentifier returns 0 when no id resource has that name.
		return context.getResources().getIdentifier(idName,
				"id", context.getPackageName());
	}

	@Target({ElementType.FIELD})
	@Retention(RetentionPolicy.RUNTIME)
	public @interface InjectView{
		// The default -1 means no view will be found.
		int value() default -1;
	}

	@Target({ElementType.FIELD})
	@Retention(RetentionPolicy.RUNTIME)
	public @interface Listener{
		// Must be set to true for initView(root, listener) to attach the listener.
		boolean value() default false;
	}

}
