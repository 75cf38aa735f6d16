/*
 * Turns a string code of the form "0x" followed by hex digits into an Emojicon for the keyboard. A
 * fixed static table, filled once when the class is initialized, maps particular codes to
 * replacement strings that are handed to Emojicon.fromString. Any code absent from the table is
 * instead parsed as a hexadecimal number and handed to Emojicon.fromCodePoint. The table is the
 * only shared state and nothing here changes it after initialization, so toEmojicon needs no setup
 * call before use.
 */
package com.lorrelix.softkeyboard;

import android.view.emojicon.emoji.Emojicon;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members, so there is no per-instance state and callers go through the static
 * toEmojicon.
 */
public class EmojiConvert {
    /**
     * Lookup table from code string to replacement string, built with double-brace initialization:
     * an anonymous HashMap subclass whose instance initializer runs every put below once, during
     * class initialization. Being in a static context, it captures no outer instance. The 300 is
     * only an initial capacity, and HashMap resizes itself as entries arrive. Keys are compared by
     * exact String equality, so "0x4E37" would miss the entry for "0x4e37" and take the parsing
     * path instead. Should a key be put twice, the later put replaces the earlier value.
     */
    private static final Map<String, String> emojiCodeMap = new HashMap<String, String>(300) {{
        // Worked example: toEmojicon("0x4e37") finds this key and returns
        // Emojicon.fromString("1f1ea_1f1ec"), never reaching the hex parser.
        put("0x4e37", "1f1ea_1f1ec");
        put("0x4ec8", "1f1e6_1f1f7");
        put("0x4f2f", "1f1e8_1f1f3");
        put("0x4f92", "1f1ee_1f1f6");
        put("0x4ffa", "1f1e6_1f1fa");
        put("0x516b", "1f1fa_1f1f2");
        put("0x5265", "1f1f8_1f1e6");
        put("0x52c3", "1f1e7_1f1ea");
        put("0x535a", "1f1e8_1f1e6");
        put("0x535c", "1f1e6_1f1ea");
        put("0x536c", "1f1e7_1f1f7");
        put("0x53ed", "1f1ee_1f1f9");
        put("0x5416", "1f1f2_1f1e6");
        put("0x5427", "1f1e8_1f1ed");
        put("0x54b9", "1f1ee_1f1f3");
        put("0x54c0", "1f1f6_1f1e6");
        put("0x54ce", "1f1e8_1f1f4");
        put("0x5509", "1f1ec_1f1f7");
        put("0x5535", "1f1e9_1f1ff");
        put("0x554a", "1f1e8_1f1f7");
        put("0x5575", "1f1f9_1f1f3");//突尼斯
        put("0x55c4", "1f1ef_1f1f4");//乔丹
        put("0x55f3", "1f1e9_1f1ea");//德国
        put("0x575d", "1f1ff_1f1e6");//南非
        put("0x57b5", "1f1f1_1f1e7");//黎巴嫩
        put("0x57bb", "1f1e9_1f1f0");//丹麦
        put("0x57c3", "1f1fa_1f1e6");//乌克兰
        put("0x58e9", "1f1fe_1f1ea");//也门
        put("0x593f", "1f1ea_1f1f8");//西班牙
        put("0x5b89", "1f1f9_1f1fc");//台湾
        put("0x5c87", "1f1f1_1f1fe");
        put("0x5c9c", "1f1eb_1f1f7");//法国
        put("0x5cb8", "1f1f5_1f1f8");//巴勒斯坦
        put("0x5cc7", "1f1ed_1f1f7");//克罗地亚
        put("0x5eb5", "1f1ef_1f1f5");//日本
        put("0x5f1d", "1f1f0_1f1f2");
        put("0x6252", "1f1f0_1f1f7");//韩国
        put("0x628a", "1f1e7_1f1ed");//巴林王国
        put("0x629c", "1f1f2_1f1fd");//墨西哥
        put("0x62d4", "1f1f8_1f1fe");//叙利亚
        put("0x62e8", "1f1f3_1f1ec");//尼日利亚
        put("0x6309", "1f1e9_1f1ef");//吉布提
        put("0x6328", "1f1f5_1f1f1");//波兰
        put("0x634c", "1f1f4_1f1f2");
        put("0x6371", "1f1f5_1f1f9");//葡萄牙
        put("0x640f", "1f1f8_1f1f4");//索马里
        put("0x64ad", "1f1f7_1f1fa");//俄罗斯
        put("0x6602", "1f1f8_1f1e9");//苏丹
        put("0x6697", "1f1f8_1f1ea");//瑞典
        put("0x6733", "1f1f0_1f1fc");//科威特
        put("0x678a", "1f1f8_1f1f3");//塞内加尔
        put("0x67cf", "1f1f2_1f1f7");//毛里塔尼亚
        put("0x6848", "1f1fa_1f1fe");//乌拉圭
        put("0x6849", "1f1f5_1f1e6");//巴拿马
        put("0x6c28", "1f1ee_1f1f8");//冰岛
        put("0x6cca", "1f1ee_1f1f7");//伊朗
        put("0x6ce2", "1f1f7_1f1f8");//塞尔维亚
        put("0x705e", "1f1ec_1f1e7");//英国
        put("0x7231", "1f1f5_1f1ea");//秘鲁 爱
        // Values are not all of one shape. The table does not check them and passes each value
        // unchanged to Emojicon.fromString, so how a value is read is left to that method.
        put("0x514c", "2049_fe0f");
        put("0x5dbd", "203c_fe0f");//感叹号
        // Single-part values such as this one still go through fromString rather than
        // fromCodePoint, because any key found in the table takes the string path whatever the
        // value looks like.
        put("0x6085", "1f3cb");//举重的人
        put("0x6a02", "1f3cc");//打高尔夫球的人
        put("0x77f1", "26f9_fe0f");//打球的人
        put("0x79b4", "1f441");//某个人的眼睛
        // This entry and the ten after it have values that differ only in their first part and
        // share the same two trailing parts. The order of the puts does not matter, since a
        // HashMap keeps no insertion order.
        put("0x7c46", "23_fe0f_20e3");//井号
        put("0x7cb5", "30_fe0f_20e3");
        put("0x7d04", "31_fe0f_20e3");
        put("0x85e5", "32_fe0f_20e3");
        put("0x868e", "33_fe0f_20e3");
        put("0x868f", "34_fe0f_20e3");
        put("0x8aaa", "35_fe0f_20e3");
        put("0x8e8d", "36_fe0f_20e3");
        put("0x925e", "37_fe0f_20e3");
        put("0x9470", "38_fe0f_20e3");
        put("0x95b1", "39_fe0f_20e3");
        put("0x9fa5", "1f3f4_200d_2620_fe0f");//海盗旗
        put("0x508a", "1f1e6_1f1e8");
        put("0x52fb", "1f1e6_1f1e9");
        put("0x54e1", "1f1e6_1f1eb");
        put("0x5b9b", "1f1e6_1f1ec");
        put("0x6688", "1f1e6_1f1ee");
        put("0x6c33", "1f1e6_1f1f1");
        put("0x78d2", "1f1e6_1f1f2");
        put("0x7bd4", "1f1e6_1f1f4");
        put("0x803a", "1f1e6_1f1f6");
        put("0x84b7", "1f1e6_1f1f8");
        put("0x860a", "1f1e6_1f1f9");
        put("0x8779", "1f1e6_1f1fc");
        put("0x8d20", "1f1e6_1f1fd");//奥兰群岛
        put("0x904b", "1f1e6_1f1ff");
        put("0x9116", "1f1e7_1f1e6");
        put("0x919e", "1f1e7_1f1e7");
        put("0x9695", "1f1e7_1f1e9");
        put("0x96f2", "1f1e7_1f1eb");
        put("0x97fb", "1f1e7_1f1ec");
        put("0x99bb", "1f1e7_1f1ee");//布隆迪
        put("0x6a74", "1f1e7_1f1ef");
        put("0x7d25", "1f1e7_1f1f1");
        put("0x7d2e", "1f1e7_1f1f2");
        put("0x96dc", "1f1e7_1f1f3");
        put("0x5cbe", "1f1e7_1f1f4");
        put("0x707d", "1f1e7_1f1f6");
        put("0x8f09", "1f1e7_1f1f8");
        put("0x5879", "1f1e7_1f1f9");
        put("0x6522", "1f1e7_1f1fb");
        put("0x66ab", "1f1e7_1f1fc");
        put("0x74c9", "1f1e7_1f1fe");
        put("0x8d0a", "1f1e7_1f1ff");
        put("0x8db2", "1f1e8_1f1e8");
        put("0x9147", "1f1e8_1f1e9");//刚果
        put("0x93e8", "1f1e8_1f1eb");
        put("0x93e9", "1f1e8_1f1ec");
        put("0x9415", "1f1e8_1f1ee");
        put("0x941f", "1f1e8_1f1f0");
        put("0x9d64", "1f1e8_1f1f1");//智利
        put("0x6b0c", "1f1e8_1f1f2");
        put("0x8cd8", "1f1e8_1f1f5");
        put("0x8d13", "1f1e8_1f1fa");
        put("0x9ad2", "1f1e8_1f1fb");
        put("0x68d7", "1f1e8_1f1fc");
        put("0x7ac8", "1f1e8_1f1fd");
        put("0x8241", "1f1e8_1f1fe");
        put("0x947f", "1f1e8_1f1ff");
        put("0x5074", "1f1e9_1f1ec");
        put("0x5247", "1f1e9_1f1f2");
        put("0x64c7", "1f1e9_1f1f4");
        put("0x6fa4", "1f1ea_1f1e6");
        put("0x8cac", "1f1ea_1f1e8");
        put("0x8cca", "1f1ea_1f1ea");
        put("0x7d9c", "1f1ea_1f1ed");
        put("0x7e52", "1f1ea_1f1f7");
        put("0x8d08", "1f1ea_1f1f9");
        put("0x92e5", "1f1ea_1f1fa");
        put("0x5273", "1f1eb_1f1ee");
        put("0x5284", "1f1eb_1f1ef");
        put("0x76b6", "1f1eb_1f1f0");
        put("0x86bb", "1f1eb_1f1f2");
        put("0x8a50", "1f1eb_1f1f4");
        put("0x8ecb", "1f1ec_1f1e6");
        put("0x9358", "1f1ec_1f1e9");
        put("0x9598", "1f1ec_1f1ea");
        put("0x50b5", "1f1ec_1f1eb");
        put("0x629e", "1f1ec_1f1ec");
        put("0x9f4b", "1f1ec_1f1ed");
        put("0x9f50", "1f1ec_1f1ee");
        put("0x4f54", "1f1ec_1f1f1");
        put("0x50dd", "1f1ec_1f1f2");
        put("0x5d84", "1f1ec_1f1f3");
        put("0x6230", "1f1ec_1f1f5");
        put("0x65ac", "1f1ec_1f1f6");
        put("0x6c08", "1f1ec_1f1f8");
        put("0x7416", "1f1ec_1f1f9");
        put("0x76de", "1f1ec_1f1fa");
        put("0x7827", "1f1ec_1f1fc");
        put("0x7dbb", "1f1ec_1f1fe");
        put("0x8665", "1f1ed_1f1f0");
        put("0x8666", "1f1ed_1f1f2");
        put("0x89b1", "1f1ed_1f1f3");
        put("0x8b67", "1f1ed_1f1f9");
        put("0x8b6b", "1f1ee_1f1e8");
        put("0x8b9d", "1f1ee_1f1e9");
        put("0x8c0c", "1f1ee_1f1ea");
        put("0x959a", "1f1ee_1f1f2");
        put("0x98ad", "1f1ee_1f1f4");
        put("0x98e6", "1f1ef_1f1ea");
        put("0x9a59", "1f1ef_1f1f2");
        put("0x4f25", "1f1f0_1f1ea");
        put("0x5e33", "1f1f0_1f1ec");
        put("0x5f35", "1f1f0_1f1ed");
        put("0x6f32", "1f1f0_1f1ee");//基里巴斯
        put("0x8139", "1f1f0_1f1f3");
        put("0x8cec", "1f1f0_1f1f5");
        put("0x7f84", "1f1f0_1f1fe");
        put("0x8d99", "1f1f0_1f1ff");
        put("0x91fd", "1f1f1_1f1e6");
        put("0x556b", "1f1f1_1f1e8");
        put("0x647a", "1f1f1_1f1ee");
        put("0x87c4", "1f1f1_1f1f0");
        put("0x8f4d", "1f1f1_1f1f7");
        put("0x9019", "1f1f1_1f1f8");
        put("0x937a", "1f1f1_1f1f9");//立陶宛
        put("0x5075", "1f1f1_1f1fa");
        put("0x5e40", "1f1f1_1f1fb");
        put("0x6968", "1f1f2_1f1e8");//摩纳哥
        put("0x78aa", "1f1f2_1f1e9");//摩尔多瓦
        put("0x7ae7", "1f1f2_1f1ea");
        put("0x7d16", "1f1f2_1f1eb");
        put("0x7ebc", "1f1f2_1f1ec");
        put("0x8044", "1f1f2_1f1ed");
        put("0x8999", "1f1f2_1f1f0");
        put("0x8a3a", "1f1f2_1f1f1");//马里
        put("0x8c9e", "1f1f2_1f1f2");
        put("0x8eeb", "1f1f2_1f1f3");
        put("0x9049", "1f1f2_1f1f4");
        put("0x92f4", "1f1f2_1f1f6");
        put("0x93ae", "1f1f2_1f1f8");
        put("0x9663", "1f1f2_1f1f9");
        put("0x99d7", "1f1f2_1f1fa");
        put("0x5fb5", "1f1f2_1f1fb");
        put("0x6399", "1f1f2_1f1fc");
        put("0x722d", "1f1f2_1f1fe");
        put("0x7319", "1f1f2_1f1ff");
        put("0x7665", "1f1f3_1f1e6");
        put("0x775c", "1f1f3_1f1e8");
        put("0x8047", "1f1f3_1f1ea");
        put("0x8b49", "1f1f3_1f1eb");
        put("0x57f7", "1f1f3_1f1f1");
        put("0x5e5f", "1f1f3_1f1f4");
        put("0x646f", "1f1f3_1f1f5");
        put("0x64f2", "1f1f3_1f1f7");
        put("0x6eef", "1f1f3_1f1fa");//纽埃(补充nu)
        put("0x7004", "1f1f3_1f1ff");
        put("0x70bd", "1f1f5_1f1eb");//法属波利尼西亚(补充pf)
        put("0x74c6", "1f1f5_1f1ec");//巴布亚新几内亚(补充pg)
        put("0x7929", "1f1f5_1f1ed");//菲律宾(补充ph)
        put("0x7957", "1f1f5_1f1f0");//p开头--巴基斯坦(补充pk)
        put("0x7983", "1f1f5_1f1f2");
        put("0x79d6", "1f1f5_1f1f3");
        put("0x79f7", "1f1f5_1f1f7");
        put("0x7d19", "1f1f5_1f1fc");
        put("0x7d29", "1f1f5_1f1fe");
        put("0x7dfb", "1f1f7_1f1ea");
        put("0x7e54", "1f1f7_1f1f4");//罗马尼亚RO
        put("0x7fd0", "1f1f7_1f1fc");//卢旺达补充区域RW
        put("0x8040", "1f1f8_1f1e7");
        put("0x8077", "1f1f8_1f1e8");
        put("0x81b1", "1f1f8_1f1ec");//新加坡区域SG
        put("0x81f7", "1f1f8_1f1ed");//圣赫勒拿(补充)
        put("0x88fd", "1f1f8_1f1ee");//斯洛文尼亚（si）
        put("0x899f", "1f1f8_1f1ef");//斯瓦尔巴群岛(sj)
        put("0x89d7", "1f1f8_1f1f0");//斯洛伐克(补充sk)
        put("0x8c51", "1f1f8_1f1f1");//塞拉利昂
        put("0x8cea", "1f1f8_1f1f2");//圣马力诺(补充sm)
        put("0x8e1f", "1f1f8_1f1f7");
        put("0x8e62", "1f1f8_1f1f8");
        put("0x8e93", "1f1f8_1f1f9");//圣多美和普林西比(st)
        put("0x91de", "1f1f8_1f1fd");
        put("0x9455", "1f1f8_1f1ff");
        put("0x96bb", "1f1f9_1f1e6");
        put("0x99e4", "1f1f9_1f1e8");
        put("0x9bef", "1f1f9_1f1e9");
        put("0x5223", "1f1f9_1f1eb");
        put("0x5fe1", "1f1f9_1f1ec");//t开头区域 多哥(补充tg)
        put("0x773e", "1f1f9_1f1ed");//补充泰国区域TH
        put("0x7a2e", "1f1f9_1f1ef");//塔吉克斯坦
        put("0x7b57", "1f1f9_1f1f0");//托克劳(补充tk)
        put("0x7d42", "1f1f9_1f1f1");
        put("0x816b", "1f1f9_1f1f2");
        put("0x92bf", "1f1f9_1f1f4");
        put("0x937e", "1f1f9_1f1f7");//土耳其(补充tr)
        put("0x9418", "1f1f9_1f1f9");
        put("0x50fd", "1f1f9_1f1fb");//吐瓦鲁补充TV
        put("0x665d", "1f1f9_1f1ff");//坦桑尼亚-区域补充tz
        put("0x73d8", "1f1fa_1f1ec");
        put("0x76ba", "1f1fa_1f1f3");
        put("0x7c99", "1f1fa_1f1f8");//美国(补充us)
        put("0x8b05", "1f1fa_1f1ff");//乌兹别克斯坦(补充地区uz)
        put("0x8cd9", "1f1fb_1f1e6");//梵蒂冈（补充va）
        put("0x8ef8", "1f1fb_1f1e8");//圣文森特和格拉纳丁斯(补充vc)
        put("0x8f08", "1f1fb_1f1ea");//委内瑞拉(补充ve)
        put("0x9031", "1f1fb_1f1ec");//英属维尔京群岛（vg）
        put("0x970c", "1f1fb_1f1ee");//美属维尔京群岛（vi）
        put("0x99ce", "1f1fb_1f1f3");//越南VN
        put("0x9a5f", "1f1fb_1f1fa");
        put("0x9bde", "1f1fc_1f1eb");//瓦利斯和富图纳群岛（wf）
        put("0x56d1", "1f1fc_1f1f8");//补充w开头(ws)
        put("0x5c6c", "1f1fd_1f1f0");//科索沃补充(xk)
        put("0x6ae7", "1f1fe_1f1f9");
        put("0x71ed", "1f1ff_1f1f2");//赞比亚(补充zm)
        put("0x77da", "1f1ff_1f1fc");
        // The values on this line and the next two have seven underscore-joined parts each,
        // sharing their first three parts and their last part. No length limit applies, because
        // the whole string goes to fromString as is.
        put("0x7bc9", "1f3f4_e0067_e0062_e0065_e006e_e0067_e007f");
        put("0x7c17", "1f3f4_e0067_e0062_e0073_e0063_e0074_e007f");
        put("0x7d35", "1f3f4_e0067_e0062_e0077_e006c_e0073_e007f");
        put("0x9afa", "27a1_fe0f");
        put("0x7d51", "260e_fe0f");
        put("0x883e", "2714_fe0f");
        put("0x8a3b", "303d_fe0f");
        put("0x8a85", "270f_fe0f");
        put("0x8af8", "1f170_fe0f");
        put("0x8c6c", "2b06_fe0f");
        put("0x8caf", "a9_fe0f");
        put("0x8dd3", "2763_fe0f");
        put("0x8ef4", "3030_fe0f");
        put("0x9444", "263a_fe0f");
        put("0x99b5", "262a_fe0f");
        put("0x99d0", "2639_fe0f");
        put("0x9d38", "23f1_fe0f");
        put("0x64be", "2734_fe0f");
        put("0x50b3", "1f17e_fe0f");
        put("0x5278", "2694_fe0f");
        put("0x5c08", "2934_fe0f");
        put("0x78d7", "2618_fe0f");
        put("0x78da", "269c_fe0f");
        // Many values from here on carry 200d as a middle part. Each key is independent and
        // nothing checks that a value is well formed, so an error in one string affects only the
        // code that maps to it.
        put("0x7af1", "1f468_200d_1f9b2");
        put("0x815e", "1f64e_200d_2642_fe0f");
        put("0x8948", "1f645_200d_2642_fe0f");
        put("0x8aef", "1f646_200d_2642_fe0f");
        put("0x8cfa", "1f468_200d_2695_fe0f");
        put("0x8f49", "1f468_200d_1f393");
        put("0x911f", "1f468_200d_1f3eb");
        put("0x9c44", "1f468_200d_2696_fe0f");
        put("0x58ef", "1f468_200d_1f33e");
        put("0x599d", "1f468_200d_1f373");
        put("0x6a01", "1f468_200d_1f527");
        put("0x72c0", "1f468_200d_1f4bc");
        put("0x7cda", "1f468_200d_1f52c");
        put("0x838a", "1f468_200d_1f4bb");
        put("0x88dd", "1f468_200d_1f3a4");
        put("0x589c", "1f468_200d_1f3a8");
        put("0x7db4", "1f468_200d_2708_fe0f");
        put("0x8d05", "1f468_200d_1f680");
        put("0x8f8d", "1f482_200d_2642_fe0f");
        put("0x918a", "1f473_200d_2640_fe0f");
        put("0x9310", "1f6b6_200d_2640_fe0f");
        put("0x968a", "1f3c3_200d_2640_fe0f");
        put("0x6e96", "1f64d_200d_2642_fe0f");
        put("0x8ac4", "1f64b_200d_2642_fe0f");
        put("0x6fc1", "1f468_200d_1f692");
        put("0x7e73", "1f469_200d_1f373");
        put("0x7f6c", "1f468_200d_1f9b3");
        put("0x84d4", "1f469_200d_1f4bb");
        put("0x85cb", "1f937_200d_2642_fe0f");
        put("0x8ac1", "1f469_200d_1f9b1");
        put("0x8b36", "1f9de_200d_2640_fe0f");
        put("0x92dc", "1f469_200d_2695_fe0f");
        put("0x942f", "1f469_200d_1f4bc");
        put("0x6f2c", "1f468_200d_1f3ed");
        put("0x79f6", "1f575_fe0f_200d_2640_fe0f");
        put("0x80fe", "1f469_200d_1f52c");
        put("0x830a", "1f9df_200d_2640_fe0f");
        put("0x8332", "1f482_200d_2640_fe0f");
        put("0x8cc7", "1f926_200d_2640_fe0f");
        put("0x8da6", "1f469_200d_1f527");
        put("0x50af", "1f469_200d_1f3eb");
        put("0x5f9e", "1f46e_200d_2640_fe0f");
        put("0x7882", "1f9da_200d_2642_fe0f");
        put("0x78eb", "1f471_200d_2640_fe0f");
        put("0x7a2f", "1f9d9_200d_2642_fe0f");//稯
        put("0x7deb", "1f469_200d_2696_fe0f");
        put("0x7e31", "1f9b9_200d_2642_fe0f");//繱
        put("0x7e3d", "1f469_200d_1f3a8");
        put("0x7fea", "1f9dd_200d_2640_fe0f");//翪
        put("0x847c", "1f469_200d_1f680");
        put("0x876c", "1f9db_200d_2642_fe0f");//蝬
        put("0x8e64", "1f477_200d_2640_fe0f");//踤
        put("0x9a23", "1f469_200d_2708_fe0f");//驣
        put("0x9a94", "1f469_200d_1f3a4");//骔
        put("0x7b83", "1f937_200d_2640_fe0f");
        put("0x9112", "1f9d8_200d_2642_fe0f");//鄒
        put("0x9f71", "1f93c_200d_2642_fe0f");//龱
        put("0x72d9", "1f3ca_200d_2640_fe0f");//狙
        put("0x7d44", "1f3c4_200d_2642_fe0f");
        put("0x8a5b", "1f6b5_200d_2642_fe0f");//訛
        put("0x8ea6", "1f939_200d_2642_fe0f");
        put("0x945a", "1f9d7_200d_2642_fe0f");//鑚
        put("0x947d", "1f938");//鑽
        // This value is also the value for key "0x77f1", so both codes yield equal replacement
        // strings. The table is many-to-one and cannot be inverted to recover a code from its
        // result.
        put("0x930a", "26f9_fe0f");//錊
        put("0x88b8", "1f6b4_200d_2642_fe0f");
        // Last entry. A new mapping is added by another put inside this initializer, and its key
        // must be spelled exactly as callers will pass it, since lookup does no normalization.
        put("0x9c52", "1f1ed_1f1fa");
    }};

    // Codes without a mapping are taken as a single hex code point after the "0x" prefix
    public static Emojicon toEmojicon(String code) {
        // HashMap.get returns null both for an unknown code and for a null argument, since HashMap
        // allows null keys and none is stored here. A null code therefore reaches the parsing
        // branch and fails there with a NullPointerException.
        String unicode = emojiCodeMap.get(code);
        // Every table value is a non-null literal, so null here can only mean there is no
        // override, and the code is then read numerically.
        if(unicode == null) {
            // substring(2) drops the first two characters without checking that they are "0x", so
            // "U+1f600" parses the same as "0x1f600". Worked case: "0x1f600" becomes "1f600", and
            // parseInt with radix 16 yields 1*65536 + 15*4096 + 6*256 = 128512. A leading sign is
            // accepted, so "0x-1" yields -1. A code shorter than two characters throws
            // StringIndexOutOfBoundsException. Non-hex digits, or a value above Integer.MAX_VALUE,
            // throw NumberFormatException. None of these are caught here, so they reach the
            // caller.
            int number = Integer.parseInt(code.substring(2), 16);
            // The parsed int goes straight to fromCodePoint with no range check here, so any
            // validation of the number is left to that method.
            return Emojicon.fromCodePoint(number);
        } else {
            // A table hit takes priority over the numeric reading of the same code, so adding a
            // key overrides what fromCodePoint would have produced for it. The value is passed
            // whole to fromString in a single call.
            return Emojicon.fromString(unicode);
        }
    }
}
