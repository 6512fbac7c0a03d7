package com.alibaba.fasttext.psoriasis.decorator.link;

import com.alibaba.fasttext.segment.Darts;
import com.alibaba.fasttext.segment.InternalElement;
import com.alibaba.fasttext.segment.VocabularyProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Dictionary index whose matches carry the LinkTermExtraInfo of the matched keyword.
 */
public class LinkDarts extends Darts {

    /**
     * logger of Darts
     */
    private static final Log logger = LogFactory.getLog(LinkDarts.class);

    /**
     * Builds the index of the LinkTermExtraInfo keywords
     * @param dic all words
     * @throws IllegalArgumentException If dic is null
     */
    public LinkDarts(List<LinkTermExtraInfo> dic) {
        // An empty list is accepted here and builds an empty index; only null is rejected.
        if (dic == null) {
            logger.error("Dic can not be null.");
            throw new IllegalArgumentException("Dic can not be null.");
        }
        init(dic);
    }

    /**
     * change the list into  array 
     * and put the keyword into the data structur for search 
     * @param dic
     */
    private void init(List<LinkTermExtraInfo> dic) {
        List<char[]> tokens = new ArrayList<char[]>(dic.size());
        Map<String, LinkTermExtraInfo> wordMap =
            new HashMap<String, LinkTermExtraInfo>();

        for (LinkTermExtraInfo word : dic) {
            // Null or blank keywords are left out of both the token list and the lookup map.
            if (!(word.getKeyword() == null
                || word.getKeyword().trim().length() == 0)) {
                tokens.add(word.getKeyword().toCharArray());
                // For a duplicate keyword, the map keeps the info of the last entry in the list.
                wordMap.put(word.getKeyword(), word);
            }
        }

        // The processor attaches each keyword's info to its entry in the built index.
        build(tokens, new LinkWordProcess(wordMap));
    }
    
    /**
     * The LinkWordProcess implement which use the map of keyword-LinkTermExtraInfo
     */
    static class LinkWordProcess implements VocabularyProcess {

        private Map<String, LinkTermExtraInfo> wordMap;

        public LinkWordProcess(Map<String, LinkTermExtraInfo> wordMap) {
            this.wordMap = wordMap;
        }

        /**
         * Lines with no exact map entry are dropped, so every element carries a LinkTermExtraInfo.
         */
        public List<InternalElement> postProcess(List<char[]> lines) {
            List<InternalElement> elements = new ArrayList<InternalElement>(lines.size());
            for (char[] cs : lines) {
                LinkTermExtraInfo word = wordMap.get(new String(cs));
                if (word != null) {
                    InternalElement element = new InternalElement(cs, word);
                    elements.add(element);
                }
            }
            return elements;
        }
    }
}
