/*
 * Interface through which a caller is handed an EmojiFragment instance.
 */
package com.ixlatia.lznews.fragment;

import com.ixlatia.lznews.emoji.EmojiFragment;

public interface EmojiFragmentControl {
	public void setEmojiFragment(EmojiFragment ef);
}
