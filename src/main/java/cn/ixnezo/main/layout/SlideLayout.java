/*
 * Slides its content over a menu: openMenu scrolls to minus the width given to setMaxScrollX, and
 * closeMenu scrolls back to zero.
 */
package cn.ixnezo.main.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 滑动布局：盖在菜单上面，打开菜单时把内容向右滑开菜单的宽度。
 */
public class SlideLayout extends LinearLayout {

	// 最大滑动距离，即菜单的宽度
	private int mMaxScrollX = 0;

	public SlideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxScrollX(int maxScrollX) {
		mMaxScrollX = maxScrollX;
	}

	public boolean isMenuOpen() {
		// If the width was never set it stays 0, so openMenu leaves this reporting closed.
		return getScrollX() != 0;
	}

	// 内容右移，露出左边的菜单
	public void openMenu() {
		scrollTo(-mMaxScrollX, 0);
	}

	public void closeMenu() {
		scrollTo(0, 0);
	}
}
