/*
 * Stand-in for afinal's FinalActivity, written for this project from its callers:
 * setContentView injects the fields annotated with @ViewInject and wires their click methods.
 */
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.tsz.afinal.annotation.view.ViewInject;

public class FinalActivity extends Activity {

	/**
	 * Only this overload injects here; afinal also injects after setContentView(View) and
	 * setContentView(View, LayoutParams).
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		injectViews();
	}

	private void injectViews() {
		for (Class<?> c = getClass(); c != FinalActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = findViewById(inject.id());
				try {
					field.setAccessible(true);
					field.set(this, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				if (view != null && inject.click().length() > 0) {
					view.setOnClickListener(new ClickMethod(inject.click()));
				}
			}
		}
	}

	private class ClickMethod implements View.OnClickListener {
		private final String name;

		ClickMethod(String name) {
			this.name = name;
		}

		@Override
		public void onClick(View v) {
			try {
				Method m = FinalActivity.this.getClass().getMethod(name, View.class);
				m.invoke(FinalActivity.this, v);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
