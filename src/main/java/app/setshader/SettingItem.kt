/*
 * An empty placeholder type; ShaderSettingAdapter keeps one instance per mode name.
 */
package app.setshader

class SettingItem()
