/*
 * Callback interface with one method, inputFinish, taking no arguments and returning nothing.
 */
package com.garsano.yigongchezhu.section.my.repairrecode;

public interface OnPasswordInputFinish{
	void inputFinish();
}
