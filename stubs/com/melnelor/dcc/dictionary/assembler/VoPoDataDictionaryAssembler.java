// Stand-in for the platform's dictionary assembler: the dictionary and its items as a select control
// takes them.
package com.melnelor.dcc.dictionary.assembler;

import com.melnelor.dcc.dictionary.DataDictionary;
import com.melnelor.dcc.dictionary.DataDictionaryItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VoPoDataDictionaryAssembler {
    public static Map<String, Object> po2vo(DataDictionary dictionary) {
        if (dictionary == null) {
            return null;
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (DataDictionaryItem item : dictionary.getItems()) {
            Map<String, Object> vo = new LinkedHashMap<>();
            vo.put("code", item.getCode());
            vo.put("name", item.getName());
            items.add(vo);
        }
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("id", dictionary.getId());
        vo.put("name", dictionary.getName());
        vo.put("items", items);
        return vo;
    }
}
