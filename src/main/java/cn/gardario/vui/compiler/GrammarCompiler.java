/*
 * Receives begin and end events around a compile and each tag, and resolves paths.
 */
package cn.gardario.vui.compiler;

public interface GrammarCompiler {
    void beginCompile();

    void endCompile();

    void beginTag(String tag);

    void endTag(String tag);

    String resolvePath(String tag, String path, boolean defined);
}
