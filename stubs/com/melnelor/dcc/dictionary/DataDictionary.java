// Stand-in entity for the platform's data dictionary (table data_dictionary, its items in
// data_dictionary_item), filled with SQL.
package com.melnelor.dcc.dictionary;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

@Entity
@Table(name = "data_dictionary")
public class DataDictionary {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String name;
    @OneToMany
    @JoinColumn(name = "dictionary_id")
    @OrderBy("sortNo")
    private List<DataDictionaryItem> items;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<DataDictionaryItem> getItems() {
        return items;
    }
}
