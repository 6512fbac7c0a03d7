package com.alibaba.fasttext.sec.velocity;

/**
 * One constant per output context in which a reference can be escaped, filtered or only checked.
 */
enum ReferenceAction {
	HTML_XSS_FILTER,//html格式输入
	HTML_ENCODE,
	JAVASCRIPT_ENCODE,//需要字符拼接 js中输出html
	JAVASCRIPT_ENCODE_EXT,//js中输出文本和js字段 无页面输出
	JSONCODEC_ENCODE,
	XML_ENCODE,
	LITERAL,
	URL_FILTER,// 输出url alidomain
	URL_CHECK,//只判断
	ENC_URI,
	ENC_URI_COMPONENT,
	PURE_TEXT_HTML_ENCODE, //对含有HTML标签的文本进行编码,并且前后标签不能拼接 用于A标签类的inner text
	JSON_ENCODE,
	JSON_HTML_ENCODE, //对json结构中的字符串类字段进行html encode
	JSON_TEXT_JS, //json扫描并输出
	NOT_DEFINED
}
