/*
 * Converts VideoType to and from a String column for greenDAO, storing the constant's name.
 */
package com.drarara.kit.common.type.converter;

import com.drarara.kit.common.type.VideoType;

import org.greenrobot.greendao.converter.PropertyConverter;

public class VideoTypeConverter implements PropertyConverter<VideoType, String> {

    @Override
    public VideoType convertToEntityProperty(String databaseValue) {
        // valueOf throws if the stored text matches no constant name, so renaming a constant
        // breaks reading existing rows.
        return VideoType.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(VideoType entityProperty) {
        return entityProperty.name();
    }
}
