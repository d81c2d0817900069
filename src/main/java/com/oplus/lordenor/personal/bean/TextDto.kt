/*
 * Plain text item using all of BaseDto's default behaviour unchanged.
 */
package com.oplus.lordenor.personal.bean

class TextDto(title: String, titleColor: String?, imageStyle: Int) :
    BaseDto(title, titleColor, imageStyle)
