// Stand-in for the platform's dictionary service: reads data_dictionary.
package com.melnelor.dcc.dictionary.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.dcc.dictionary.DataDictionary;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class DictionaryService {
    @Resource
    private HibernateDao baseDao;

    public DataDictionary getDataDictionary(int id) {
        return (DataDictionary) baseDao.get(DataDictionary.class, id);
    }
}
