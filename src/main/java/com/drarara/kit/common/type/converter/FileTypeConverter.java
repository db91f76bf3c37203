/*
 * Converts FileType to and from a String column for greenDAO, storing the constant's name.
 */
package com.drarara.kit.common.type.converter;

import com.drarara.kit.common.type.FileType;

import org.greenrobot.greendao.converter.PropertyConverter;

public class FileTypeConverter implements PropertyConverter<FileType, String> {

    @Override
    public FileType convertToEntityProperty(String databaseValue) {
        // valueOf throws if the stored text matches no constant name, so renaming a constant
        // breaks reading existing rows.
        return FileType.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(FileType entityProperty) {
        return entityProperty.name();
    }
}
