/*
 * Converts UploadType to and from a String column for greenDAO, storing the constant's name.
 */
package com.drarara.kit.common.type.converter;

import com.drarara.kit.common.type.UploadType;

import org.greenrobot.greendao.converter.PropertyConverter;

public class UploadTypeConverter implements PropertyConverter<UploadType, String> {

    @Override
    public UploadType convertToEntityProperty(String databaseValue) {
        // valueOf throws if the stored text matches no constant name, so renaming a constant
        // breaks reading existing rows.
        return UploadType.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(UploadType entityProperty) {
        return entityProperty.name();
    }
}
