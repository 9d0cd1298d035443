/*
 * Holds an input text, its list of matches and a score, in public fields.
 */
package cn.gardario.proguard;

import java.util.ArrayList;

public class RecognitionResult {
	public String input = "";
	public ArrayList matches = new ArrayList();
	public double score;
}
