/*
 * Declares an activity that adds nothing to what FinalActivity provides.
 */
package com.talririx.app.fragment.ui;

import net.tsz.afinal.FinalActivity;

public class StyleActivity extends FinalActivity  {

}
