/*
 * Callback the host activity implements to receive tapped keyboard positions.
 */
package com.velledex.hangman;

interface OnKeyboardListener {

	public void onKeyPressed(int numKey);

}
