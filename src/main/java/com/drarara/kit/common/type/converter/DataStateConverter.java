/*
 * Converts DataState to and from a String column for greenDAO, storing the constant's name.
 */
package com.drarara.kit.common.type.converter;

import com.drarara.kit.common.type.DataState;

import org.greenrobot.greendao.converter.PropertyConverter;

public class DataStateConverter implements PropertyConverter<DataState, String> {

    @Override
    public DataState convertToEntityProperty(String databaseValue) {
        // valueOf throws if the stored text matches no constant name, so renaming a constant
        // breaks reading existing rows.
        return DataState.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(DataState entityProperty) {
        return entityProperty.name();
    }
}
