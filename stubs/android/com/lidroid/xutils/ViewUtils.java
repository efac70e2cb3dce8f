// Stand-in for xUtils 2's ViewUtils, written for this project: annotation-driven view and click injection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	/** Sets the @ContentView layout, then injects the activity's views and click handlers. */
	public static void inject(Activity activity) {
		for (Class<?> c = activity.getClass(); !isFramework(c); c = c.getSuperclass()) {
			ContentView contentView = c.getAnnotation(ContentView.class);
			if (contentView != null) {
				activity.setContentView(contentView.value());
				break;
			}
		}
		inject(activity, null, activity);
	}

	/** Injects the handler's views and click handlers, finding them under root. */
	public static void inject(Object handler, View root) {
		inject(handler, root, null);
	}

	private static void inject(final Object handler, View root, Activity activity) {
		try {
			// Subclass first; framework classes carry no annotations of ours.
			for (Class<?> c = handler.getClass(); !isFramework(c); c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					ViewInject viewInject = field.getAnnotation(ViewInject.class);
					if (viewInject == null) continue;
					View view = find(root, activity, viewInject.value());
					if (view != null) {
						field.setAccessible(true);
						field.set(handler, view);
					}
				}
				for (final Method method : c.getDeclaredMethods()) {
					OnClick onClick = method.getAnnotation(OnClick.class);
					if (onClick == null) continue;
					method.setAccessible(true);
					View.OnClickListener listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								method.invoke(handler, v);
							} catch (InvocationTargetException e) {
								Throwable cause = e.getCause();
								throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
							} catch (IllegalAccessException e) {
								throw new RuntimeException(e);
							}
						}
					};
					for (int id : onClick.value()) {
						View view = find(root, activity, id);
						if (view != null) view.setOnClickListener(listener);
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static View find(View root, Activity activity, int id) {
		return activity != null ? activity.findViewById(id) : root.findViewById(id);
	}

	private static boolean isFramework(Class<?> c) {
		if (c == null) return true;
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
	}
}
