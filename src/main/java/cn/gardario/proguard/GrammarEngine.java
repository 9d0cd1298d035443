/*
 * Loads a JSON grammar description into main, tag and action rule lists and a TemplateManager of
 * parameter templates and value groups. It writes the generated JSGF and data text to the paths in
 * GrammarConfig, and turns recognizer output back into result strings. loadGrammar fills
 * mainGrammar, tagItems, actionItems and grammarStore, which buildJsgf, buildData,
 * parseRecognition and recognizeCandidates then read, so a grammar must be loaded (or entries
 * added) before those calls give results. parseRecognition pulls tagged rule values out of
 * recognized text, and resolveResult merges the resulting strings into JSON. The three static
 * markers are returned instead of results when input is empty, matches nothing, or scores below
 * GrammarConfig.scoreThreshold.
 */
package cn.gardario.proguard;

import cn.gardario.common.DataTool;
import cn.gardario.common.FileHelper;
import cn.gardario.common.JsonTool;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.GrammarConfig;
import cn.gardario.preference.PrivatePreference;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// JSGF语法引擎
public class GrammarEngine {

    // 默认无结果标记
    public static String noResultMarker = "##GRAMMAR_NO_RESULT##";  // 未识别到语法结果(输入或识别文字为空)
    // 默认错误结果标记
    public static String errorResultMarker = "##GRAMMAR_ERROR_RESULT##"; // 未按照语法格式返回(未匹配到任何语法结果)
    //默认非可靠结果标记
    public static String unreliableResultMarker = "##GRAMMAR_UNRELIABLE_RESULT##"; // 非可靠结果(识别得分小于设定的阈值)

    /**
     * Main rules from the "main" array; loadGrammar lowercases their names, and buildJsgf and
     * buildData lowercase the key they look up, so those lookups are case-insensitive.
     */
    public MainGrammar mainGrammar = new MainGrammar();
    public GrammarItemList tagItems = new GrammarItemList(); // tag规则列表
    public GrammarItemList actionItems = new GrammarItemList(); // action规则列表

    /**
     * Parameter templates, value groups and per-rule flags; its registry list is what
     * parseRecognition and recognizeCandidates scan and what buildData renders.
     */
    public TemplateManager grammarStore = new TemplateManager();

    /**
     * GrammarConfig.init() runs here, before any other method reads GrammarConfig's directories,
     * paths or scoreThreshold.
     */
    public GrammarEngine() {
        GrammarConfig.init();
    }

    /**
     * Writes with the append flag false to grammarDir + fileName; the name is concatenated
     * directly, so grammarDir needs its trailing separator. A null or empty grammarDir skips the
     * write without error.
     */
    private void saveGrammarFile(String grammarData, String fileName) {
        if (GrammarConfig.grammarDir == null
                || GrammarConfig.grammarDir.equals(""))
            return;
        FileHelper fileHelper = new FileHelper(GrammarConfig.grammarDir
                + fileName);
        fileHelper.writeToFile(grammarData, false);

    }

    /**
     * Called on every buildJsgf call, so the file at mainGrammarPath holds only the most recently
     * built grammar; null or empty path skips it.
     */
    private void saveMainGrammar(String grammarData) {
        if (GrammarConfig.mainGrammarPath == null
                || GrammarConfig.mainGrammarPath.equals("")) {
            return;
        }

        FileHelper fileHelper = new FileHelper(GrammarConfig.mainGrammarPath);
        fileHelper.writeToFile(grammarData, false);
    }

    /**
     * Same pattern as saveMainGrammar for mainDataPath, called by every buildData call.
     */
    private void saveMainData(String grammarData) {
        if (GrammarConfig.mainDataPath == null
                || GrammarConfig.mainDataPath.equals("")) {
            return;
        }

        FileHelper fileHelper = new FileHelper(GrammarConfig.mainDataPath);
        fileHelper.writeToFile(grammarData, false);
    }

    /**
     * 识别文本，返回第一个候选
     */
    public String recognizeBest(String text) {
        // Returns "" rather than null when recognizeCandidates finds nothing.
        List candidates = recognizeCandidates(text);
        if (candidates != null && candidates.size() > 0) {
            return (String) candidates.get(0);
        } else {
            return "";
        }
    }
    /**
     * Only grammarStore and GrammarUtil are reset here; the main, tag and action lists stay, and
     * clear() calls this after emptying them.
     */
    public void reset() {
        grammarStore.clear();
        GrammarUtil.reset();
    }

    public void addEntry(TemplateEntry entry) {
        grammarStore.addEntry(entry);
    }
    /**
     * Appends the grammar to what is already loaded, because nothing is cleared first; call
     * clear() to replace a grammar. "main" and "param" are required, and "tag", "action" and
     * "custom" are optional. Every exception, including a missing required key or text that is not
     * JSON, is caught at the end and only logged. Items added before the failure stay loaded, and
     * any JSGF or data files are written only when parsing gets all the way through.
     */
    public void loadGrammar(InputStream inputStream) {
        //Grammar file is a json file
        try {
            // The buffer is sized from available() and filled by one read, and the stream is
            // closed here, so a caller cannot reuse it afterwards.
            if (inputStream != null && inputStream.available() > 0) {
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                inputStream.close();

                JSONObject json = JsonTool.parseToJSONObject(new String(buffer, "utf-8"));
                if (json == null){ 
                	throw new Exception("grammar is not json");
                }          
                // Rejects an object whose text equals that of an empty JSONObject, i.e. "{}".
                if (json.toString().equals(new JSONObject().toString())){
                	throw new Exception("grammar has error");
                }

                // Distinct required parameter names from all param entries, excluding MESSAGE;
                // each one gets a value group after all sections are read.
                ArrayList paramRules = new ArrayList();
                GrammarItem item = null;

                if (!(json.has("main"))){ 
                	throw new Exception("'main' not found");
                }                    
                JSONArray main = json.getJSONArray("main");
                for (int i = 0; i < main.length(); i++) {
                    JSONObject jsonObject = JsonTool.getJSONObject(main, i);
                    if (jsonObject == null) {
                        continue;
                    }

                    String value = JsonTool.getJsonValue(jsonObject, "name");
                    if (value == null)
                        value = "";
                    // A missing name becomes "" before lowercasing; tag and action names below
                    // keep their original case.
                    String key = value.toLowerCase();

                    JSONArray jsonArray = null;
                    item = new GrammarItem(GrammarItem.TYPE_MAIN, key);

                    jsonArray = JsonTool.getJsonArray(jsonObject, "data");
                    if (jsonArray != null) {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            // Each data element is cast to String, so a number in the array throws
                            // ClassCastException and ends the whole load through the outer catch.
                            item.addData((String) jsonArray.get(j));
                        }
                    }
                    value = JsonTool.getJsonValue(jsonObject, "define");
                    // Only the exact strings "true", "True" or "TRUE" mark the rule as defined;
                    // any other value or a missing key leaves it false.
                    if ("true".equals(value) || "True".equals(value) || "TRUE".equals(value))
                        item.defined = true;
                    mainGrammar.addItem(item);
                }
                // Tag entries become TYPE_TAG items, rendered as named alternative lists in every
                // generated JSGF grammar.
                if (json.has("tag")) {
                    JSONArray tags = JsonTool.getJsonArray(json, "tag");
                    if (tags != null) {
                        for (int i = 0; i < tags.length(); i++) {
                            JSONObject jsonObject = JsonTool.getJSONObject(tags, i);
                            if (jsonObject == null) {
                                continue;
                            }

                            String key = JsonTool.getJsonValue(jsonObject, "name");
                            JSONArray jsonArray = null;
                            item = new GrammarItem(GrammarItem.TYPE_TAG, key);

                            jsonArray = JsonTool.getJsonArray(jsonObject, "data");
                            if (jsonArray != null) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    item.addData((String) jsonArray.get(j));
                                }
                            }

                            tagItems.addItem(item);
                        }
                    }
                }
                // Action entries become TYPE_ACTION items; parseRecognition looks for their open
                // tag in recognized text to pick the action.
                if (json.has("action")) {
                    JSONArray actions = JsonTool.getJsonArray(json, "action");
                    if (actions != null) {
                        for (int i = 0; i < actions.length(); i++) {
                            JSONObject jsonObject = JsonTool.getJSONObject(actions, i);
                            if (jsonObject == null) {
                                continue;
                            }

                            String key = JsonTool.getJsonValue(jsonObject, "name");
                            JSONArray jsonArray = null;
                            item = new GrammarItem(GrammarItem.TYPE_ACTION, key);

                            jsonArray = JsonTool.getJsonArray(jsonObject, "data");
                            if (jsonArray != null) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    item.addData((String) jsonArray.get(j));
                                }
                            }

                            actionItems.addItem(item);
                        }
                    }
                }

                if (!(json.has("param"))){ 
                	throw new Exception("'param' not found");
                }                    
                // Each param entry becomes a TemplateEntry: "name" is its name, "protocal" its
                // tag, strings in "action" its conditions and strings in "params" its required
                // names.
                JSONArray params = JsonTool.getJsonArray(json, "param");
                if (params != null) {
                	
                    for (int i = 0; i < params.length(); i++) {
                        JSONObject param = JsonTool.getJSONObject(params, i);
                        String name = JsonTool.getJsonValue(param, "name");

                        String protocal = JsonTool.getJsonValue(param, "protocal");
                        JSONArray actionLimits = JsonTool.getJsonArray(param, "action");
                        JSONArray requiredParams = JsonTool.getJsonArray(param, "params");

                        TemplateEntry entry = new TemplateEntry(name);
                        entry.tag = protocal;

                        if (actionLimits != null) {
                            for (int j = 0; j < actionLimits.length(); j++) {
                                entry.addCondition((String) actionLimits.get(j));
                            }
                        }

                        if (requiredParams != null) {
                            for (int j = 0; j < requiredParams.length(); j++) {
                                String requiredName = (String) requiredParams.get(j);
                                entry.addRequiredName(requiredName);
                                // MESSAGE is still recorded as a required name but gets no value
                                // group and no per-entry values.
                                if ("MESSAGE".equals(requiredName))
                                    continue;
                                if (!paramRules.contains(requiredName))
                                    paramRules.add(requiredName);
                                // A key named like the required parameter holds an array of string
                                // arrays, and each inner array is added as one value list; e.g.
                                // "p": [["a","b"],["c"]] adds ["a","b"] and then ["c"] under "p".
                                if (param.has(requiredName)){
                                    JSONArray jsonArray = (JSONArray) param.get(requiredName);
                                    if (jsonArray != null) {
                                        for (int j1 = 0; j1 < jsonArray.length(); j1++) {
                                            JSONArray jsonArray2 = (JSONArray) jsonArray.get(j1);
                                            ArrayList list = new ArrayList();
                                            if (jsonArray2 != null) {
                                                for (int j2 = 0; j2 < jsonArray2.length(); j2++) {
                                                    list.add(jsonArray2.getString(j2));
                                                }
                                            }
                                            entry.addParamValue(requiredName, list);
                                        }
                                    }
                                }
                            }
                        }

                        addEntry(entry);
                    }
                }

                // Accepts two shapes: an object mapping group names to arrays of string arrays,
                // or, when reading it that way throws, an array of objects with "name", "data" and
                // optional "file". Groups added by the first shape before the exception stay in
                // grammarStore.
                if (json.has("custom")) {
                	try {
                		JSONObject customObject = json.getJSONObject("custom");
						Iterator iter = customObject.keys();
						while (iter.hasNext()) {
							Object key = iter.next();
							JSONArray valueArray = customObject.getJSONArray(key
									.toString());
							for (int k = 0; k < valueArray.length(); k++) {
								JSONArray rowArray = (JSONArray) valueArray
										.get(k);
								ArrayList list = new ArrayList();
								for (int em = 0; em < rowArray.length(); em++) {
									list.add(rowArray.getString(em));
								}
								grammarStore.addValueGroups(key.toString(), list);
							}
						}
					} catch (Exception e) {
						JSONArray customs = JsonTool.getJsonArray(
								json, "custom");
						if (customs != null) {
							for (int i = 0; i < customs.length(); i++) {

								JSONObject jsonObject = JsonTool
										.getJSONObject(customs, i);
								if (jsonObject == null) {
									continue;
								}	
								String key = JsonTool.getJsonValue(jsonObject,
										"name");
								JSONArray data = JsonTool.getJsonArray(jsonObject, "data");
								String file = JsonTool.getJsonValue(jsonObject,
										"file");
								// "data" is required in this shape: when it is missing,
								// data.length() throws inside the catch block and the outer catch
								// ends the load.
								for (int j1 = 0; j1 < data.length(); j1++) {
									JSONArray jsonArray2 = (JSONArray) data
											.get(j1);
									ArrayList list = new ArrayList();
									for (int j2 = 0; j2 < jsonArray2.length(); j2++) {
										list.add(jsonArray2.getString(j2));
									}
									grammarStore.addValueGroups(key, list);
								}

								// When the file exists, line endings are normalized from CRLF to
								// LF and each line becomes one value group split on commas, e.g.
								// "a,b" gives ["a","b"]. Any read error is swallowed so the load
								// goes on.
								String fileName = PrivatePreference.transPath(file);
								File temfile = new File(fileName);
								InputStream temInputStream = null;
								if (temfile.exists()) {
									try {
										temInputStream = new FileInputStream(
												temfile);
									} catch (Exception e1) {
										temInputStream = null;
									}
								}								
								if (temInputStream != null) {
									try {
										byte[] temBuffer = new byte[temInputStream
												.available()];
										temInputStream.read(temBuffer);
										temInputStream.close();
										String text = new String(temBuffer,
												"utf-8");
										if (text != null && !text.equals("")) {
											text = text.replaceAll("\r\n", "\n");
											String[] lines = text.split("\n");
											if (lines != null && lines.length > 0) {
												for (String line : lines) {
													ArrayList list = new ArrayList();
													if (line != null
															&& !line.equals("")) {
														String[] items = line
																.split(",");
														if (items != null
																&& items.length > 0) {
															for (String item1 : items) {
																list.add(item1);
															}
														}
													}
													// The list is created before the emptiness check, so
													// an empty line still adds an empty value group.
													grammarStore.addValueGroups(key, list);
												}
											}
										}
									} catch (Exception e1) {
									}
								}
							}

						}
                	}
                }           
                
                // Every collected parameter name gets the same one-element group holding "cccc",
                // added after the param and custom values.
                ArrayList list1 = new ArrayList();
                list1.add("cccc");
                for (int i1 = 0; i1 < paramRules.size(); i1++) {
                    grammarStore.addValueGroups((String) paramRules.get(i1), list1);
                }

                // With no main rules, no .jsgf or .data files are written.
                if (mainGrammar.items == null || mainGrammar.items.size() <= 0) {
                    return;
                }
                for (int k = 0; k < mainGrammar.items.size(); k++) {
                    item = (GrammarItem) mainGrammar.items.get(k);
                    if (item == null) {
                        continue;
                    }
                    // For a defined main rule, each registry rule whose "<name>" appears in the
                    // main rule's JSGF text is flagged. parseRecognition then keeps that rule's
                    // raw text instead of converting it with GrammarUtil.convertValue.
                    if (item.defined) {
                        GrammarItemList list2 = grammarStore.getRegistry();
                        for (int k1 = 0; k1 < list2.items.size(); k1++) {
                            GrammarItem item1 = (GrammarItem) list2.items.get(k1);
                            String pop = DataTool.formatString("<{0}>", item1.name);
                            if (item.toJsgfText().contains(pop)) {
                                grammarStore.setFlag(item1.name, item.defined);
                            }
                        }
                    }
                    // Writes <name>.jsgf and <name>.data into grammarDir for each main rule.
                    // buildJsgf and buildData also overwrite mainGrammarPath and mainDataPath, so
                    // after the loop those files hold the last main rule's output.
                    String data1 = buildJsgf(item.name);
                    String data2 = buildData(item.name);
                    saveGrammarFile(data1, item.name + ".jsgf");
                    saveGrammarFile(data2, item.name + ".data");
                }
            }
        } catch (Exception e) {
            // Nothing is rethrown; callers cannot tell a failed load apart from a successful one
            // except by inspecting the lists.
            LogUtil.d("Grammar", "grammar file error :" + e.getMessage());
        }
    }

    /**
     * Builds a template in code instead of from JSON. values maps a rule name to an ArrayList of
     * strings, and unlike loadGrammar each string becomes its own one-element value list. A null
     * or empty list is skipped, and a value that is not an ArrayList throws ClassCastException.
     */
    public void addParamWithDetails(String name, String tag, ArrayList requiredNames, Map values) {
        TemplateEntry entry = new TemplateEntry(name);
        entry.tag = tag;

        if (requiredNames != null && requiredNames.size() > 0) {
            for (int i = 0; i < requiredNames.size(); i++) {
                entry.addRequiredName((String) requiredNames.get(i));
            }
        }

        if (values != null && values.keySet().size() > 0) {
            for (Iterator it = values.keySet().iterator(); it.hasNext();) {
                String ruleName = (String) it.next();
                if ((values.get(ruleName) == null) || (((ArrayList) values.get(ruleName)).size() <= 0)) {
                    continue;
                }

                ArrayList ruleValues = (ArrayList) values.get(ruleName);
                for (Iterator it1 = ruleValues.iterator(); it1.hasNext();) {
                    String ruleValue = (String) it1.next();
                    ArrayList list = new ArrayList();
                    list.add(ruleValue);
                    entry.addParamValue(ruleName, list);
                }
            }
        }

        grammarStore.addEntry(entry);
    }

    public void setRuleWords(String name, List words) {
        grammarStore.addValues(name, words);
    }

    /**
     * The source is normalized with GrammarUtil.normalize first, so callers pass raw text.
     */
    public boolean matchRule(String name, String source) {
        source = GrammarUtil.normalize(source);
        return grammarStore.containsMapping(name, source);
    }

    /**
     * Matches untagged text: for each registry rule whose data contains the normalized text
     * exactly, the rule name is mapped to a one-element list holding that text. collectMatches is
     * then called with an empty action, and all values of all matches are returned in match order;
     * no match gives an empty list, not a marker.
     */
    public List recognizeCandidates(String text) {
        List result = new ArrayList();

        Map rawRules = new HashMap();   // 原始识别文字规则缓存（key=rule值==》文字规则）
        RecognitionResult recognition = new RecognitionResult();   // 解析识别结果的临时存放体
        recognition.input = text;   // 保留原识别文字

        String key = GrammarUtil.normalize(text);

        // A null normalization result is compared as "", which matches only rules that have an
        // empty data entry.
        if (key == null) {
            key = "";
        }
        GrammarItem rule = null;
        for (Iterator it = grammarStore.getRegistry().items.iterator(); it.hasNext();) {
            // 参考规则列表的规则值
            rule = (GrammarItem) it.next();
            ArrayList data = new ArrayList();
            for (Iterator it1 = rule.data.iterator(); it1.hasNext();) {
                // 参考规则值的数据列表的测试数据
                String tmp = (String) it1.next();
                if (key.equals(tmp)) {
                    data.add(key);
                    break;
                }
            }
            // data is never null here; only rules that got a hit are put into rawRules.
            if (data != null && data.size() > 0) {
                rawRules.put(rule.name, data);
            }
        }
        // 测试文本匹配，匹配到将其结果加入recognition.matches
        grammarStore.collectMatches("", rawRules, key, recognition.matches);

        for (Iterator it2 = recognition.matches.iterator(); it2.hasNext();) {
            MatchResult tmp = (MatchResult) it2.next();
            result.addAll(tmp.getValues());
        }

        return result;
    }

    /**
     * 清除规则
     */
    public void clear() {
        // Each rule list clears every item's data before dropping the items, then reset() empties
        // grammarStore.
        mainGrammar.clear();
        tagItems.clear();
        actionItems.clear();
        reset();
    }

    /**
     * 处理识别服务返回的字符串
     */
    public String resolveResult(String result) {
        // If any parsed item is one of the three markers, that marker is returned at once.
        // Otherwise every item that parses as a JSON array contributes its objects: two or more
        // are returned together as one JSON array, exactly one as that object's text, and none
        // falls back to the first raw item. E.g. items "[{"a":1}]" and "[{"b":2}]" give
        // "[{"a":1},{"b":2}]".
        List raws = parseRecognition(result);
        String output = "";
        String rawItem = null;
        List jsons = new ArrayList();
        for (int i = 0; i < raws.size(); i++) {
            rawItem = (String) raws.get(i);
            if (noResultMarker.equals(rawItem) || errorResultMarker.equals(rawItem)
                    || unreliableResultMarker.equals(rawItem)) {
                return rawItem;
            }
            JSONArray array = JsonTool.parseToJSONOArray(rawItem);
            if (array != null) {
                for (int j = 0; j < array.length(); j++) {
                    // Array elements that are not JSON objects make getJSONObject throw and are
                    // skipped.
                    try {
                        if (array.getJSONObject(j) != null) {
                            jsons.add(array.getJSONObject(j));
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        if (jsons.size() > 1) {
            JSONArray outJsons = new JSONArray();
            for (int i = 0; i < jsons.size(); i++) {
                outJsons.put((JSONObject) jsons.get(i));
            }
            output = outJsons.toString();
        } else if (jsons.size() == 1) {
            JSONObject json = (JSONObject) jsons.get(0);
            if (json != null) {
                output = json.toString();
            }
        } else if (raws != null && raws.size() > 0) {
            output = (String) raws.get(0);
        }
        return output;
    }

    // 获取所有的主语法规则名称
    public ArrayList getRuleNames() {
        // Names come in load order, already lowercased, with duplicates kept; null items are
        // skipped.
        ArrayList result = new ArrayList();
        if (mainGrammar.items == null || mainGrammar.items.size() <= 0) {
            return result;
        }

        GrammarItem item = null;
        for (int i = 0; i < mainGrammar.items.size(); i++) {
            item = (GrammarItem) mainGrammar.items.get(i);
            if (item == null) {
                continue;
            }
            result.add(item.name);
        }

        return result;
    }

    /**
     *内部解析服务器返回的识别字符串，返回无格式的字符串List结果
     */
    public List parseRecognition(String input) {
        // Expects recognizer output whose last line is the score and whose earlier lines are the
        // text; input must be non-null. Whitespace-only input yields noResultMarker, a low score
        // yields unreliableResultMarker, and text with no match yields errorResultMarker.
        // Otherwise the values of all matches are returned.
        List result = new ArrayList();
        Map rawRules = new HashMap();
        RecognitionResult recognition = new RecognitionResult();
        recognition.input = input;

        if (input.equals("") || input.trim().equals("")) {
            result.add(noResultMarker);
            return result;
        }

        // "<sil>" markers are removed before splitting, so they take no part in tag matching or
        // value extraction.
        input = input.replaceAll("<sil>", "");

        String[] lines = input.split("\n");
        
       String text ="";
        String score ="";
        // E.g. "x <_p_>v</_p_>\n-12.5" gives text "x <_p_>v</_p_>" and score line "-12.5"; a
        // single line is used as both text and score.
        if (lines != null&&lines.length>=2) {
        	   text = lines[0];
               // Middle lines are joined back with "\n", so multi-line text between tags survives
               // and is split again below.
               for (int i = 1; i < (lines.length - 1); i++) {
                   text = text + "\n" + lines[i];
               }
               score = lines[lines.length - 1];
        } else {
        	text = input;
        	score = input;
        }
 

        score = GrammarUtil.extractScore(score);
        // A score that fails to parse keeps -99999.9999 and is still compared with the threshold.
        double dValue = -99999.9999;
        try {
            dValue = Double.parseDouble(score);
        } catch (NumberFormatException exception) {
        }
        recognition.score = dValue;
        if (dValue < GrammarConfig.scoreThreshold) {
        	// 当识别得分<设定的阈值时的处理
            result.add(unreliableResultMarker);
            return result;
        }

        if (text == null || text.equals("") || text.trim().equals("")) {
        	// 当识别文字为空时的处理
            result.add(noResultMarker);
            return result;
        }
        String action = "";
        // 遍历所有action规则，取第一个出现的action
        for (Iterator it = actionItems.items.iterator(); it.hasNext();) {
            GrammarItem ad = (GrammarItem) it.next();
            if (text.contains(ad.openTag())) {
                action = ad.name;
                break;
            }
        }
        String text2 = text;
        String begin;
        String end;
        int inBegin;
        int inEnd;
        ArrayList data;
        String data1;
        int lenbegin;
        // 遍历规则列表
        for (Iterator it2 = grammarStore.getRegistry().items.iterator(); it2.hasNext();) {
            // 参考规则列表的规则值
            GrammarItem item = (GrammarItem) it2.next();
            // Items whose type is neither action nor param have empty tags: indexOf("") gives 0
            // for both ends, so the inEnd check below skips them.
            begin = item.openTag();
            end = item.closeTag();
            inBegin = text.indexOf(begin);
            if (inBegin < 0) {
                continue;
            }
            lenbegin = begin.length();
            // The close tag is searched only after the open tag, and only the first tagged span
            // per rule is read; an empty body is skipped.
            inEnd = text.indexOf(end, inBegin + lenbegin);
            if (inEnd <= (inBegin + lenbegin)) {
                continue;
            }
            data = new ArrayList();
            data1 = text.substring(inBegin + lenbegin, inEnd);
            if (data1 == null) {
                data1 = "";
            }
            if (data1.equals("")) {
                continue;
            }
            String replaceOld = DataTool.formatString("<{0}>", item.name);
            
            // Any existing "<name>" is removed first, then every occurrence of the captured value,
            // inside or outside the tags, becomes "<name>". E.g. "x <_p_>v</_p_>" becomes "x
            // <_p_><p></_p_>", the template collectMatches receives.
            text2 = text2.replace(replaceOld, "").replace(data1, replaceOld);
            String[] items2 = data1.split("\n");
            // 结果item存在多行结果页
            if (items2 != null && items2.length > 0) {
                // Flagged rules keep the trimmed raw text with runs of spaces collapsed; other
                // rules go through GrammarUtil.convertValue, and a null or empty result drops that
                // line.
                boolean flag = grammarStore.hasFlag(item.name);
                for (String temp2 : items2) {
                    if (temp2 == null) {
                        temp2 = "";
                    }
                    if (temp2.equals("")) {
                        continue;
                    }
                    // 进行结果值转换处理
                    if(!flag){
                        temp2 = GrammarUtil.convertValue(item.name, temp2.trim());
                        if (temp2 == null || temp2.equals("")) {
                            continue;
                        }
                    }
                    else{
                        temp2 = temp2.trim().replaceAll("[ ]+", " ");
                    }
                    data.add(temp2);
                }
            } else {
                data1 = data1.trim();
                data1 = GrammarUtil.convertValue(item.name, data1);
                data.add(data1);
            }
            if (data.size() > 0) {
                rawRules.put(item.name, data);
            }
        }

        // collectMatches receives the chosen action, the rule-to-values map and the rewritten
        // text, and its results are read back from recognition.matches.
        grammarStore.collectMatches(action, rawRules, text2, recognition.matches);

        // 输出匹配结果
        if (recognition.matches != null && recognition.matches.size() > 0) {
            for (Iterator it3 = recognition.matches.iterator(); it3.hasNext();) {
                MatchResult itemMatch2 = (MatchResult) it3.next();
                result.addAll(itemMatch2.getValues());
            }
        } else {
            result.add(errorResultMarker);
        }

        return result;
    }

    /**
     * Exact, case-sensitive name comparison; when several main rules share a name, the last one
     * decides, and an unknown name gives false.
     */
    public boolean isDefined(String name) {
        return mainGrammar.isDefined(name);
    }

    /**
     * GrammarItem.MAIN_NAME builds a grammar named "main" from all main rules. Any other key is
     * lowercased and selects only main rules with that name, returning "" when their text is
     * empty. Both forms append every tag and action rule definition, fill the {3} slot with "",
     * and overwrite mainGrammarPath.
     */
    public String buildJsgf(String key) {
        if (GrammarItem.MAIN_NAME.equals(key)) {    // 当生成全部的语法代码时
            String pop = DataTool.formatString(
            		"#JSGF V1.0 utf-8 cn;\n"
            		+ "grammar {4};\n"
            		+ "public <{4}> =( \"<s>\" (\n"
            		+ "{0}\n"
            		+ ") \"</s>\");\n"
                    + "\n{1}\n"
                    + "\n{2}\n"
                    + "\n{3}\n"
                    + "\n", mainGrammar.toAlternatives(), 
            		tagItems.toJsgfString(),
            		actionItems.toJsgfString(), "", "main");
            
            saveMainGrammar(pop);
            return pop;
        }
        // 当仅生成某一条语法规则代码时
        String key1 = key == null ? "" : key.toLowerCase();
        String popSub = mainGrammar.getAlternatives(key1);
        if (popSub == null || popSub.equals("")) {
            return "";
        }
        String pop = DataTool.formatString(
        		"#JSGF V1.0 utf-8 cn;\n"
                + "grammar {4};\n"
                + "public <{4}> =( \"<s>\" (\n"
                + "{0}\n"
                + ") \"</s>\");\n"
                + "\n{1}\n"
                + "\n{2}\n"
                + "\n{3}\n"
                + "\n", popSub, tagItems.toJsgfString(),
                actionItems.toJsgfString(), "",key1);
        saveMainGrammar(pop);
        return pop;
    }

    // 结果表达式生成用于文字识别时使用jsgf语法规则字符串
    public String buildData(String key) {
        // GrammarItem.MAIN_NAME returns grammarStore.getRegistryName() unchanged. For any other
        // key, only registry rules referenced as "<name>" in that main rule's alternatives are
        // rendered, in HashMap iteration order rather than registry order. When two registry items
        // share a name, the later one replaces the earlier.
        if (GrammarItem.MAIN_NAME.equals(key)) {    // 当生成全部的语法代码时
        	String data = grammarStore.getRegistryName();
            saveMainData(data);
            return data;
        }
        String key1 = key == null ? "" : key.toLowerCase();
        Map regRules = new HashMap();
        GrammarItemList items = grammarStore.getRegistry();
        GrammarItem item = null;
        if (items != null && items.items != null && items.items.size() > 0) {
            for (int i = 0; i < items.items.size(); i++) {
                item = (GrammarItem) items.items.get(i);
                if (item == null) {
                    continue;
                }
                regRules.put(item.name, item);
            }
        }
        String popSub = mainGrammar.getAlternatives(key1);
        GrammarItemList regList = new GrammarItemList();
        for (Iterator it = regRules.keySet().iterator(); it.hasNext();) {
            String key2 = (String) it.next();
            String pop = DataTool.formatString("<{0}>", key2);
            if (popSub.contains(pop)) {
                regList.addItem((GrammarItem) regRules.get(key2));
            }
        }
        String data = regList.toJsgfString();
        saveMainData(data);
        return data;
    }
}
