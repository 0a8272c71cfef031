package com.talririx.app.fragment.ui;

/**
 * 频道页面
 * 
 */
public class ChannelActivity {
}
