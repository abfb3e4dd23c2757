package com.quavania.similar_pictures_pkg;

/**
 * Constructed by SliderMenu; nothing calls any member of it.
 */
public class ImageValidator {
}
