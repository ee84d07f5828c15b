/*
 * Provides bitmap helpers and one shared text-to-speech engine. base64ToBitmap and
 * getRoundedCornerBitmap work on their inputs alone. The speech functions share the textToSpeech
 * and isInitialized fields held by this object. speakRusia creates the engine lazily and speaks
 * through performSpeak. stopSpeak halts the current utterance, while shutdownTTS releases the
 * engine and resets both fields so the next speakRusia starts from scratch.
 */
package uts.sdk.modules.powAmapall

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.speech.tts.TextToSpeech
import android.util.Base64

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.console
import io.dcloud.uts.replace

import java.util.Locale

object powuts {
	fun base64ToBitmap(base64 : String) : Bitmap? {
		// Only the exact "data:image/png;base64," prefix is removed. Input that is not valid
		// Base64 makes decode throw IllegalArgumentException, and bytes that are not an image make
		// decodeByteArray return null.
		val decodedBytes = Base64.decode(base64.replace("data:image/png;base64,",""), Base64.DEFAULT)
		return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
	}
	
	// 圆角处理方法
	fun getRoundedCornerBitmap(bitmap:Bitmap, radius:Int):Bitmap{
		val width = bitmap.width
		val height = bitmap.height
		
		// ARGB_8888 keeps an alpha channel, so the pixels outside the rounded corners can stay
		// transparent.
		val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
		val canvas = Canvas(output)
		
		val paint = Paint()
		paint.setAntiAlias(true)
		
		val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
		// The rounded rectangle is drawn first as a mask, and the same radius is used for both the
		// x and y corner radii.
		canvas.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), paint)
		
		// SRC_IN keeps the bitmap's pixels only where the mask already drew. For this reason the
		// mask must be drawn before the bitmap.
		paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
		canvas.drawBitmap(bitmap, 0f, 0f, paint)
		
		return output
	}
	
	private var textToSpeech: TextToSpeech? = null
	private var isInitialized = false
	/**
	 * speed goes straight to setSpeechRate, where 1.0 is the normal rate.
	 */
	fun speakRusia(textToSpeak: String, language:String, speed: Float) {
		console.log("开始播放多语言文本: ${textToSpeak}, 语言: ${language}, 语速: ${speed}");
		
		// 获取当前应用的Context
		val context = UTSAndroid.getUniActivity()
		if (context == null) {
			console.log("无法获取应用上下文");
			return
		}
		
		// 初始化TextToSpeech（如果还没有初始化）
		if (textToSpeech == null) {
			// The first call only creates the engine. Its text is spoken from the init listener
			// once the status is SUCCESS. Calls made before that point reach the branch below and
			// are dropped. An engine that fails to start is shut down, so the next call makes a
			// new one.
			textToSpeech = TextToSpeech(context) { status ->
				if (status == TextToSpeech.SUCCESS) {
					// The flag is set only from this listener, so until it fires, later calls land
					// in the "initializing" branch.
					isInitialized = true;
					console.log("TTS初始化成功");
					// 初始化完成后立即播放
					performSpeak(textToSpeak, language, speed);
				} else {
					console.log("TTS初始化失败");
					isInitialized = false;
					textToSpeech?.shutdown()
					textToSpeech = null
				}
			}
		} else if (isInitialized) {
			// 如果已经初始化完成，直接播放
			performSpeak(textToSpeak, language, speed);
		} else {
			console.log("TTS正在初始化中，请稍后再试");
		}
	}
	
	private fun performSpeak(textToSpeak: String, language: String, speed: Float) {
		textToSpeech?.let { tts ->
			// 停止当前播放的语音
			if (tts.isSpeaking) {
				tts.stop();
			}
			
			// 设置语言
			val locale = when(language) {
				"ru" -> Locale("ru", "RU")
				"en" -> Locale("en", "US")
				"zh" -> Locale("zh", "CN")
				else -> Locale("ru", "RU")  // 默认俄语
			};
			
			val result = tts.setLanguage(locale);
			// When the chosen locale is missing or unsupported, English is set instead, and the
			// result of that second call is not checked.
			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				console.log("不支持的语言: ${language}, 使用默认语言");
				tts.setLanguage(Locale.ENGLISH);
			}
			
			// 设置语速
			tts.setSpeechRate(speed);
			
			// 设置音调
			tts.setPitch(1.0f);
			
			// 播放文本
			console.log("开始播放语音: ${textToSpeak}");
			// QUEUE_FLUSH discards any queued utterances. Every call uses the fixed utterance ID
			// "TTS_ID".
			tts.speak(textToSpeak, TextToSpeech.QUEUE_FLUSH, null, "TTS_ID");
		}
	}
	
	fun stopSpeak() {
		textToSpeech?.let { tts ->
			if (tts.isSpeaking) {
				tts.stop();
				console.log("停止语音播放");
			}
		}
	}
	
	/**
	 * The fields are cleared even when no engine exists, so a later speakRusia always builds a
	 * fresh engine.
	 */
	fun shutdownTTS() {
		textToSpeech?.let { tts ->
			tts.stop();
			tts.shutdown();
			console.log("TTS资源已释放");
		};
		textToSpeech = null;
		isInitialized = false;
	}
}
