package com.alibaba.fasttext.sec.url;

import com.alibaba.fasttext.utils.asapi.impl.Base62;

public class DefaultURLReplaceCallback implements URLReplaceCallback {

	public String replace(URLTerm term, boolean isHtml) {
		StringBuilder sb = new StringBuilder();
		sb.append("http://url.redirect.example/r/");
		if (term.value.startsWith("http://") || term.value.startsWith("https://")
				|| term.value.startsWith("//")) {
			sb.append(Base62.encode(term.value));
		} else {
			sb.append(Base62.encode("http://" + term.value));
		}
		return sb.toString();
	}

}
