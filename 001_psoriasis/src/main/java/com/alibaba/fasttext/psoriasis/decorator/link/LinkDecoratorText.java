package com.alibaba.fasttext.psoriasis.decorator.link;

import com.alibaba.fasttext.psoriasis.HTMLParserExtractText;
import com.alibaba.fasttext.psoriasis.MappedCharArray;
import com.alibaba.fasttext.psoriasis.MappedExtractText;
import com.alibaba.fasttext.psoriasis.decorator.TextScanDecorator;
import com.alibaba.fasttext.segment.Darts;
import com.alibaba.fasttext.segment.WordTerm;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.Tag;
import org.htmlparser.filters.NodeClassFilter;
import org.htmlparser.tags.LinkTag;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;

/**
 *  The class being used to decorate text,
 *  add link tag for the terms in the content
 */
public class LinkDecoratorText {

    /**
     * logger of TextDecorator
     */
    private static final Log logger = LogFactory.getLog(TextScanDecorator.class);
    /**
     * charNum must lie in [MIN, MAX], both inclusive; DEFAULT is used when none is given.
     */
    private static final int MAX = 10000;
    private static final int MIN = 100;
    private static final int DEFAULT = 200;

    /**
     * Charset used to URL-encode the keyword for the $$ placeholder.
     */
    private String encode = "GBK";
    private int charNum ;
    private Darts darts;
    /**
     * Maps a keyword group to a link template with the placeholders $$, $0 and $1..$n.
     */
    private Map<Integer,String> linkTag;

    /**
     * Criteria density of adding a link
     * @param wordList The keywords for adding tags
     * @param linkTag the map of the LinkGroup-LinkTag
     */
    public LinkDecoratorText(List<LinkTermExtraInfo> wordList, Map<Integer,String> linkTag) {
        this(wordList,linkTag, DEFAULT);
    }

    /**
     * Criteria density of adding a link
     * @param wordList The keywords for adding tags
     * @param linkTag the map of the LinkGroup-LinkTag
     * @param charNum The criteria density of adding a link
     * @throws IllegalArgumentException If wordList is null or empty, or charNum is out of range
     */
    public LinkDecoratorText(List<LinkTermExtraInfo> wordList, Map<Integer,String> linkTag,int charNum) {
        if (wordList == null || wordList.isEmpty()) {
            logger.error("Keywords shuold be filled");
            throw new IllegalArgumentException(" Keywords should be filled");
        }

        // Out-of-range density is rejected, so the jump after each link is always 100 to 10000
        // characters.
        if(charNum > MAX || charNum < MIN) {
            logger.error("the density should be between " + MIN + " and " + MAX);
            throw new IllegalArgumentException(" Keywords should be filled");
        }

        this.darts = new LinkDarts(wordList);
        this.linkTag = linkTag;
        this.charNum = charNum;
    }

    /**
     * Set link tag for the keywords in the content, will not check the mapping
     * @param content
     */
    public String decorator(String content) {
        return decorator(content, null);
    }

    /**
     * Set link tag for the keywords in the content
     * @param content
     * @param idmap Decide whether add link tag,null will not check
     */
    public String decorator(String content, Map<String,List<Long>> idmap) {
        // Null or empty content is returned as is, without parsing.
        if (content == null || content.length() == 0) {
            return content;
        }

        TagInfo tagInfo = new TagInfo();
        // Link positions come from the raw HTML, so they are source offsets comparable to mapped
        // term begins.
        parseLinkTag(content, tagInfo);
        MappedCharArray mca = MappedCharArray.createInstance(content);
        MappedExtractText extractor = new HTMLParserExtractText();

        // Matching runs on the extracted text; map turns a target index into its source index.
        mca = extractor.getText(mca);
        char[] src = mca.getSrc();
        int[] map = mca.getMap();

        StringBuilder buffer = new StringBuilder(content.length());
        Map<Integer,Boolean> sign = new HashMap<Integer,Boolean>();
        int begin = 0;
        int len = 0;
        int weight = Integer.MAX_VALUE;

        char[] target = mca.getTarget();
        int contentLen = mca.getCharCount() ;
        // pos indexes the extracted text; len is the step to the next scan position.
        for(int pos = 0 ; pos < contentLen; pos += len) {
            len = 0;
            // The lowest rank wins; an equal rank goes to the longer term.
            weight = Integer.MAX_VALUE;
            WordTerm temp = null;
            List<WordTerm> wordTermList = darts.prefixSearch(
                target, pos, contentLen - pos);
            for (WordTerm term : wordTermList) {
                int st = term.begin;
                int en = term.begin + term.length -1;
                // Only a match whose characters are contiguous in the source is kept: target
                // characters taken from source offsets 3 and 9 give 7, not 2, so a match split by
                // markup is skipped.
                int length = map[en] - map[st] + 1;

                //check match rationality
                if(length != term.length)
                    continue;

                // From here on, begin is a source offset, as buffer slicing and check() expect.
                term.begin = map[st];

                //pick one
                if (term.termExtraInfo != null
                    && term.termExtraInfo instanceof LinkTermExtraInfo) {
                    LinkTermExtraInfo info = (LinkTermExtraInfo) term.termExtraInfo;
                    if (info.getRank() < weight
                        || (info.getRank() == weight && len < term.length)) {
                        weight = info.getRank();
                        len = term.length;
                        temp = term;
                    }
                } else {
                    logger.error("termExtraInfo of the word is null or isn't LinkTermExtraInfo");
                }
            }

            // A term whose position value was already linked is not linked again, and a term
            // inside an existing link is left alone.
            if (temp != null && sign.get(temp.position) == null &&
                check(temp, tagInfo)) {
                sign.put(temp.position, true);
                LinkTermExtraInfo info = (LinkTermExtraInfo) temp.termExtraInfo;
                String word = info.getKeyword();
                String tag = linkTag.get(info.getGroup());
                String enword = null;
                try {
                    enword = URLEncoder.encode(word,encode);
                } catch (UnsupportedEncodingException e1) {
                    logger.error("UnsupportedEncoding: " + encode);
                    len ++ ;
                    continue;
                }
                // $$ becomes the URL-encoded keyword.
                tag = tag.replaceAll("\\$\\$",enword);

                // replaceAll treats '$' and '\' in the replacement specially; on failure the
                // keyword is escaped and inserted literally.
                try {
                    tag = tag.replaceAll("\\$0",word);
                }catch(Exception e){
                    word = transfer(word);
                    tag = tag.replaceAll("\\$0",word);
                }

                // $k takes the k-th id of the keyword's list, with k counted from 1 and the highest
                // replaced first, so $1 never takes the head of $10; a mapped keyword with no list
                // stays unlinked.
                if(idmap != null && info.isMapped()){
                    List<Long> cCID = idmap.get(info.getKeyword());
                    if (cCID == null) {
                        logger.error("idList of keyword is null!");
                        len ++ ;
                        continue;
                    }
                    for(int k = cCID.size(); k >= 1; k--){
                        long id = cCID.get(k - 1).longValue();
                        tag = tag.replaceAll("\\$"+k, String.valueOf(id));
                    }
                }

                // The term's own characters are not copied; the tag takes their place.
                buffer.append(src, begin, temp.begin - begin);
                buffer.append(tag);

                //jump
                len = charNum + temp.length;
                begin = temp.begin + temp.length;
            }else
                len = 1;
        }
        // Copy the source remaining after the last link.
        buffer.append(src, begin, src.length - begin);
        return buffer.toString();
    }

    /**
     * Check the term is whether nested in the link tag
     * @param term
     * @param tagInfo
     * @return
     */
    private boolean check(WordTerm term, TagInfo tagInfo) {
        // Link nodes are visited in document order and the cursor never moves back, so terms must
        // be checked in ascending source order, as decorator() does.
        int st = term.begin;

        while (tagInfo.index < tagInfo.nodes.length) {
            Tag tag = (Tag) tagInfo.nodes[tagInfo.index];
            Tag endTag = tag.getEndTag();
            int tagStart = tag.getStartPosition();
            // Inclusive end offset of the closing tag.
            int tagEnd = endTag.getEndPosition() - 1;
            if (tagEnd < st) {
                tagInfo.index++;
                continue;
            }

            // A link starting before the term and ending at or after it encloses the term.
            if (tagStart < st) {
                return false;
            } else {
                return true;
            }
        }

        return true;
    }

    /**
     * parse the html for getting the link start and end position
     * @param tagInfo
     */
    private void parseLinkTag(String content, TagInfo tagInfo) {
        Parser parser = new Parser();
        NodeList nodeList = null;

        try {
            parser.setInputHTML(content);
            NodeFilter filter = new NodeClassFilter(LinkTag.class);
            nodeList = parser.parse(filter);
        } catch (ParserException e) {
            ;
        }

        // A parse failure yields no links, so check() then accepts every term.
        tagInfo.nodes = (nodeList == null) ? (new Node[] {}) : nodeList.toNodeArray();
        tagInfo.index = 0;
    }

    /**
     * Escape pattern characters
     */
    private String transfer(String word) {
        // Backslash-escapes '$' and '\' so replaceAll inserts the word literally.
        char[] str = word.toCharArray();
        StringBuffer sb = new StringBuffer();
        for(char ch : str) {
            if(ch == '$' || ch == '\\')
                sb.append('\\');
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Link nodes plus a cursor; use one instance per decorator() call, because check() advances
     * it.
     */
    private class TagInfo {
        public Node[] nodes;
        public int index;
    }

    public void setEncode(String encode) {
        this.encode = encode;
    }
}
