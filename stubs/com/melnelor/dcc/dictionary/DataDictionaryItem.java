// Stand-in entity for an item of a data dictionary (table data_dictionary_item), filled with SQL.
package com.melnelor.dcc.dictionary;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "data_dictionary_item")
public class DataDictionaryItem {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String code;
    private String name;
    private Integer sortNo;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
