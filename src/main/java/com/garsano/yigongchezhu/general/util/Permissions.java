/*
 * Three outcomes of a permission lookup: granted, denied or not found.
 */
package com.garsano.yigongchezhu.general.util;

enum Permissions {
	GRANTED,
	DENIED,
	NOT_FOUND
}
