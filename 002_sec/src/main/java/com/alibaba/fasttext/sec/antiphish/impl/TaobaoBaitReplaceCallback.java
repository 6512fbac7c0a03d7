/*
 * Decides what text replaces a bait. BLACK baits become empty and WHITE baits keep their value.
 * Other HTTP baits become DEFAULT_REPLACE_URL_PREFIX followed by their value, Base62-encoded and
 * then URL-encoded as UTF-8, and anything else stays as is.
 */
package com.alibaba.fasttext.sec.antiphish.impl;

import com.alibaba.fasttext.sec.antiphish.Bait;
import com.alibaba.fasttext.sec.antiphish.BaitReplaceCallback;
import com.alibaba.fasttext.utils.asapi.impl.Base62;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TaobaoBaitReplaceCallback implements BaitReplaceCallback {
	public static final String DEFAULT_REPLACE_URL_PREFIX = "http://to.confirm.example/CONFIRM?to=";

	/*
	 * (non-Javadoc)
	 * 
	 * @see BaitReplaceCallback#onReplace(Bait, boolean)
	 */
	public String onReplace(Bait bait, boolean isHtml) {
		// Group is checked before type, so a black-listed link is dropped rather than redirected.
		if (bait.group == Bait.Group.BLACK) {
			return "";
		}
		
		if (bait.group == Bait.Group.WHITE) {
			return bait.value;
		}
		
		if (bait.type == Bait.Type.HTTP) {
			StringBuilder sb = new StringBuilder();
			sb.append(DEFAULT_REPLACE_URL_PREFIX);
			try {
				sb.append(URLEncoder.encode(Base62.encode(bait.value), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always supported.
				throw new RuntimeException(e);
			}
			return sb.toString();
		}
		return bait.value;
	}
}
