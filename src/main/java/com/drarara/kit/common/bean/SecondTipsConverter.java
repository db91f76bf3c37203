/*
 * Lets greenDAO store a list of SecondTipsBean in one string column, written as a JSON array with
 * fastjson and parsed back into beans.
 */
package com.drarara.kit.common.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class SecondTipsConverter implements PropertyConverter<List<SecondTipsBean>, String> {
    @Override
    public List<SecondTipsBean> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        } else {
            return JSON.parseArray(databaseValue, SecondTipsBean.class);
        }
    }

    @Override
    public String convertToDatabaseValue(List<SecondTipsBean> entityProperty) {
        // Null maps to null both ways; an empty list is written as [] and reads back as an empty
        // list, not null.
        if (entityProperty == null) {
            return null;
        } else {
            return JSON.toJSONString(entityProperty);
        }
    }

}
