package com.velvatra.indexable.layout;

/** An item of an indexed list: the text it is indexed (grouped and sorted) by. */
public interface IndexableEntity {

    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
