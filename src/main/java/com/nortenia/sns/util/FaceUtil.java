/*
 * Turns bracketed emoticon tags in chat text into inline images. The constructor fills a map from
 * tag to drawable field name, then resolves each name by reflection on R.drawable into a list of
 * FaceBean entries (tag, name, id) that getList exposes. parseFaceByRegex wraps a message in a
 * SpannableString and passes it to dealExpression, which looks up each matched tag in the same map
 * and covers it with an ImageSpan. Tags absent from the map stay plain text.
 */
package com.nortenia.sns.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.nortenia.sns.R;
import com.nortenia.sns.bean.FaceBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceUtil {



    // 表情的正则表达式：[刺耳] [坐着] [弱]
    public static final String REGEX_MATCH_FACE = "(\\[[\u4e00-\u9fa5]{1,5}\\])";

    /**
     * Filled once by init from titles, in HashMap key order rather than the order of the put
     * calls, so anything built from getList sees an unspecified order.
     */
    private List<FaceBean> list = new ArrayList<>();

    /**
     * Maps each tag text, brackets included, to a field name in R.drawable; dealExpression
     * replaces only exact keys of this map.
     */
    private Map<String, String> titles = new HashMap<String, String>();

    /**
     * Every instance rebuilds the map and resolves all drawable ids by reflection.
     */
    public FaceUtil(){
        init();
    }

    /*
    初始化
     */
    private void init(){
        // Keys must keep their square brackets because matcher groups include them. The pattern
        // accepts one to five CJK ideographs between brackets, so keys with Latin letters such as
        // [good], [ok] and [haha] reach the list but are never matched by parseFaceByRegex.
        titles.put("[发红包]", "face342");
        titles.put("[兔子]", "face001");
        titles.put("[熊猫]", "face002");
        titles.put("[给力]", "face003");
        titles.put("[神马]", "face004");
        titles.put("[织]", "face217");
        titles.put("[围观]", "face218");

        titles.put("[呵呵]", "face020");
        titles.put("[嘻嘻]", "face233");
        titles.put("[哈哈]", "face234");
        titles.put("[爱你]", "face011");
        titles.put("[浮云]", "face229");
        titles.put("[晕]", "face012");
        titles.put("[泪]", "face198");
        titles.put("[馋嘴]", "face238");
        titles.put("[抓狂]", "face239");
        titles.put("[哼]", "face016");
        titles.put("[可爱]", "face208");
        titles.put("[怒]", "face242");
        titles.put("[汗]", "face019");
        titles.put("[害羞]", "face201");
        titles.put("[睡觉]", "face202");
        titles.put("[钱]", "face196");
        titles.put("[偷笑]", "face247");
        titles.put("[酷]", "face248");
        titles.put("[衰]", "face025");
        titles.put("[吃惊]", "face026");
        titles.put("[闭嘴]", "face251");
        titles.put("[鄙视]", "face252");
        titles.put("[挖鼻屎]", "face253");
        titles.put("[花心]", "face254");
        titles.put("[鼓掌]", "face255");
        titles.put("[悲伤]", "face060");
        titles.put("[思考]", "face257");
        titles.put("[生病]", "face258");
        titles.put("[亲亲]", "face259");
        titles.put("[怒骂]", "face260");
        titles.put("[太开心]", "face261");
        titles.put("[懒得理你]", "face194");

        titles.put("[右哼哼]", "face263");
        titles.put("[左哼哼]", "face264");
        titles.put("[嘘]", "face265");
        titles.put("[委屈]", "face266");
        titles.put("[吐]", "face205");
        titles.put("[可怜]", "face268");
        titles.put("[打哈气]", "face191");
        titles.put("[做鬼脸]", "face290");
        titles.put("[失望]", "face032");
        titles.put("[顶]", "face054");
        titles.put("[疑问]", "face055");
        titles.put("[书呆子]", "face058");
        titles.put("[困]", "face059");
        titles.put("[感冒]", "face061");
        titles.put("[拜拜]", "face062");
        titles.put("[黑线]", "face063");
        titles.put("[阴险]", "face105");

        titles.put("[愤怒]", "face335");
        titles.put("[男孩儿]", "face336");
        titles.put("[女孩儿]", "face337");
        titles.put("[猪头]", "face281");
        titles.put("[握手]", "face270");
        titles.put("[耶]", "face271");
        titles.put("[good]", "face100");
        titles.put("[弱]", "face273");
        titles.put("[不要]", "face274");
        titles.put("[ok]", "face102");
        titles.put("[赞]", "face106");
        titles.put("[来]", "face277");

        titles.put("[haha]", "face071");
        titles.put("[拳头]", "face072");
        titles.put("[最差]", "face073");
        titles.put("[月亮]", "face18");
        titles.put("[太阳]", "face081");
        titles.put("[微风]", "face288");
        titles.put("[沙尘暴]", "face340");

        titles.put("[下雨]", "face114");
        titles.put("[雪]", "face225");
        titles.put("[雪人]", "face226");
        titles.put("[落叶]", "face227");

        titles.put("[心]", "face279");
        titles.put("[伤心]", "face280");
        titles.put("[爱心传递]", "face221");
        titles.put("[互粉]", "face085");
        titles.put("[萌]", "face083");
        titles.put("[囧]", "face121");
        titles.put("[威武]", "face219");
        titles.put("[奥特曼]", "face220");
        titles.put("[帅]", "face94");
        titles.put("[喜]", "face334");
        titles.put("[围脖]", "face222");
        titles.put("[温暖帽子]", "face223");
        titles.put("[手套]", "face224");
        titles.put("[绿丝带]", "face285");
        titles.put("[红丝带]", "face339");
        titles.put("[蛋糕]", "face278");
        titles.put("[咖啡]", "face74");
        titles.put("[西瓜]", "face341");
        titles.put("[冰棍]", "face338");
        titles.put("[干杯]", "face4");
        titles.put("[蜡烛]", "face3");
        titles.put("[鲜花]", "face101");
        titles.put("[汽车]", "face036");
        titles.put("[飞机]", "face037");
        titles.put("[自行车]", "face090");
        titles.put("[礼物]", "face231");
        titles.put("[照相机]", "face228");
        titles.put("[手机]", "face103");
        titles.put("[风扇]", "face333");
        titles.put("[话筒]", "face90");
        titles.put("[钟]", "face287");
        titles.put("[足球]", "face098");
        titles.put("[电影]", "face099");
        titles.put("[音乐]", "face104");
        titles.put("[实习]", "face040");




        // 通过反射取得每个表情对应的drawable资源id
        try{
            // The try wraps the whole loop: if a name has no drawable field, getDeclaredField
            // throws, the loop stops, and list keeps only the entries added before that key.
            for(String key: titles.keySet()){
                Class<?> drawable = com.nortenia.sns.R.drawable.class;
                Field field = drawable.getDeclaredField(titles.get(key));
                // getInt(null) works because R.drawable fields are static, so no receiver object
                // is needed.
                int resoutceId = field.getInt(null);
                list.add(new FaceBean(key, titles.get(key), resoutceId));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public List<FaceBean> getList() {
        return list;
    }

    /**
     * Replaces only what getList returns; titles, and so dealExpression, are unaffected.
     */
    public void setList(List<FaceBean> list) {
        this.list = list;
    }


    /**
     * 对spanableString进行正则判断，如果符合要求，则以表情图片代替
     * @throws SecurityException
     * @throws NoSuchFieldException
     * @throws NumberFormatException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public void dealExpression(Context context,SpannableString spannableString, Pattern patten, int start) throws Exception {
        // Each call rescans from index 0, ignores matches before start, turns the first known tag
        // at or after start into an image, then recurses past it and breaks. Trace for
        // "a[呵呵]b[嘻嘻]" (length 10): the call at 0 spans 1..5 and recurses with 5; that call skips
        // the match at 1, spans 6..10, and since 10 is not below 10 stops. Recursion depth grows
        // with the number of images.
        Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // Matches before start were already handled by an outer call.
            if (matcher.start() < start) {
                continue;
            }
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            try{
                // A bracketed CJK word that is not a key stays as text, and the search moves to
                // the next match.
                if(!titles.containsKey(key)){
                    continue;
                }
                Field field = com.nortenia.sns.R.drawable.class.getDeclaredField(titles.get(key));
                // Reads the static field as an Object and parses its string form into the id; a
                // missing field throws NoSuchFieldException, which the catch passes on to the
                // caller.
                int resId = Integer.parseInt(field.get(null).toString());
                // A zero id gets no span, and the loop continues with the next match.
                if (resId != 0) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                    ImageSpan imageSpan = new ImageSpan(bitmap);
                    // end is exclusive: for [呵呵] at 1, key length 4 gives end 5, covering both
                    // brackets.
                    int end = matcher.start() + key.length();
                    // INCLUSIVE_EXCLUSIVE makes text inserted at the span start join the span,
                    // while text inserted at its end does not.
                    spannableString.setSpan(imageSpan, matcher.start(), end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The recursive call resumes the search at end, so each tag is spanned by
                    // exactly one call.
                    if (end < spannableString.length()) {
                        dealExpression(context, spannableString, patten, end);
                    }
                    // Breaking here matters because the recursive call has already handled every
                    // match after end.
                    break;
                }
            }catch(Exception e){
                throw e;
            }
        }
    }

    /**
     * 构建SPannableString
     * @throws SecurityException
     * @throws NoSuchFieldException
     * @throws NumberFormatException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public SpannableString parseFaceByRegex(Context context,String message)throws Exception{
        SpannableString spannableString = new SpannableString(message);
        // The pattern is compiled on every call; CASE_INSENSITIVE has no effect on the CJK range.
        Pattern sinaPatten = Pattern.compile(REGEX_MATCH_FACE,Pattern.CASE_INSENSITIVE);
        // Starting at 0 processes the whole message; the returned object carries the image spans.
        dealExpression(context,spannableString, sinaPatten, 0);
        return spannableString;
    }
}
