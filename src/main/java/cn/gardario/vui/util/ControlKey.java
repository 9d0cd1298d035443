/*
 * Remote keys; ControlOperateImpl sends a key's constant name as text.
 */
package cn.gardario.vui.util;

public enum ControlKey {
    Up, Down, Left, Right, Center, Back
}
