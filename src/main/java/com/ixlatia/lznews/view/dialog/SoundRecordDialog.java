/*
 * Records microphone audio while the user holds a button and hands back a playable WAV file. show
 * creates a fresh AudioRecord and picks file names. Pressing down starts capture and a background
 * thread that writes raw PCM to a .raw file until isRecord drops. Sliding up past a threshold
 * marks the take for discarding, and lifting the finger ends capture. The thread then either wraps
 * the raw data in a 44-byte WAV header or skips that step, posts a message to the handler, and
 * deletes the .raw file; the handler calls the listener and dismisses. setSoundSavaPath must be
 * called before recording starts.
 */
package com.ixlatia.lznews.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.utils.Utils;
import com.ixlatia.lznews.view.GifDecoderView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 录音对话框
 */
public class SoundRecordDialog extends Dialog {

	// 录音模块所需要的配置信息
	private static int sampleRateInHz = 44100;
	/**
	 * Stereo 16-bit PCM at 44100 Hz. copyWaveFile hard-codes two channels and 16 bits, so these
	 * settings must change together with it.
	 */
	private static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
	private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private int audioSource = AudioSource.MIC;
	/**
	 * Set from AudioRecord.getMinBufferSize in creatAudioRecord and used as the chunk size for
	 * both reading and copying.
	 */
	private int bufferSizeInBytes = 0;

	// 录音状态
	private AudioRecord audioRecord;
	private Context mContext = null;
	private FrameLayout showRecordOrState = null;// 显示界面改变的布局
	private FrameLayout startRecord = null;// 开始录音按钮
	private TextView srdMsg = null;
	private TextView btnStartEnd = null;
	private ImageView srdGrivup = null;
	private GifDecoderView srdRecordGif = null;

	// 正在录音，或者停止录音 状态位数据
	private static final int STATE_NOT = 10;// 没有触摸按钮
	private static final int STATE_RECORD_IMG = 20;// 正在录音
	private static final int STATE_RECORD_END = 30;// 手指离开按钮，放弃录音
	private static final int STATE_RECORD_FINISH = 40;// 结束录音,得到录音结果
	/**
	 * Written on the UI side by the touch listener and by dismiss. The recording thread reads it
	 * once its loop ends to choose between finishing and giving up.
	 */
	private int state = STATE_NOT;
	/**
	 * Volatile because one thread clears it to stop the loop running on the recording thread.
	 */
	private volatile boolean isRecord = false;// 录音中的状态标识
	private OnSoundRecordListener onSoundRecordListener = null;
	private String soundSavaPath = null;
	private String savaFileName = "";// 原始的保存文件名称
	private String savaNewFileName = "";// 转换过式后的保存文件名称
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that built
	 * the dialog. Message 104 means a finished WAV is ready and 255 means the take was dropped;
	 * either way the dialog is dismissed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 104) {
				if (onSoundRecordListener != null) {
					onSoundRecordListener.onSoundRecordFinish(soundSavaPath
							+ "/" + savaNewFileName);
				}
			} else if (msg.what == 255) {
				if (onSoundRecordListener != null) {
					onSoundRecordListener.onSoundRecordGiveup();
				}
			}
			dismiss();
		};
	};

	public void setOnSoundRecordListener(
			OnSoundRecordListener onSoundRecordListener) {
		this.onSoundRecordListener = onSoundRecordListener;
	}

	/**
	 * Creates the directory if it is missing; the recorded file names are later joined to this
	 * path with a slash.
	 */
	public void setSoundSavaPath(String soundSavaPath) {
		File file = new File(soundSavaPath + "/");
		if (!file.exists()) {
			file.mkdirs();
		}
		this.soundSavaPath = soundSavaPath;
	}

	public interface OnSoundRecordListener {
		public void onSoundRecordFinish(String recordFileFullName);

		public void onSoundRecordGiveup();
	}

	public SoundRecordDialog(Context context) {
		super(context, R.style.SoundRecordDialogStyle);
		this.mContext = context;
		init();
	}

	/**
	 * Each showing builds a new AudioRecord, because dismiss releases the previous one. It also
	 * picks a fresh base name, which the .raw and .wav files share.
	 */
	@Override
	public void show() {
		stateChange();
		creatAudioRecord();
		String fileName = randomFileName();
		savaFileName = fileName + ".raw";
		savaNewFileName = fileName + ".wav";
		super.show();
	}

	private void init() {
		setContentView(R.layout.sound_record_dialog_layout);
		initStartBtn();
		srdMsg = (TextView) findViewById(R.id.srd_msg);
		showRecordOrState = (FrameLayout) findViewById(R.id.show_record_or_state);
		btnStartEnd = (TextView) findViewById(R.id.btn_start_end);
		srdGrivup = (ImageView) findViewById(R.id.srd_grivup);
		srdRecordGif = ((GifDecoderView) findViewById(R.id.srd_record_gif));
		showRecordOrState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void creatAudioRecord() {
		bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
				channelConfig, audioFormat);
		audioRecord = new AudioRecord(audioSource, sampleRateInHz,
				channelConfig, audioFormat, bufferSizeInBytes);
	}

	/**
	 * Capture starts and isRecord is set before the writer thread launches; otherwise the thread's
	 * loop would see false and exit at once.
	 */
	private void startRecord() {
		srdRecordGif.play(mContext.getResources().openRawResource(
				R.drawable.sound_record_paly));
		audioRecord.startRecording();
		isRecord = true;
		new Thread(new AudioRecordThread()).start();
	}

	/**
	 * Both end paths only clear isRecord and stop the animation. The recording thread decides the
	 * outcome from state, which the touch handler has already set.
	 */
	private void giveupRecord() {

		isRecord = false;
		srdRecordGif.stop();
	}

	private void finishRecord() {

		isRecord = false;
		srdRecordGif.stop();
	}

	private void initStartBtn() {
		startRecord = (FrameLayout) findViewById(R.id.start_record);
		startRecord.setOnTouchListener(new View.OnTouchListener() {
			int tmpY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startRecord
							.setBackgroundResource(R.drawable.bg_down_sound_record);
					state = STATE_RECORD_IMG;
					startRecord();
					stateChange();
					break;
				case MotionEvent.ACTION_MOVE:
					tmpY = (int) event.getY();
					// Event y is relative to the button, so it goes negative above the button's
					// top. Moving upward past the value Utils.dip2px returns for 36 switches to
					// the discard state, and moving back below that point switches back.
					if (tmpY < -Utils.dip2px(mContext, 36)) {
						state = STATE_RECORD_END;
						stateChange();
					} else {
						state = STATE_RECORD_IMG;
						stateChange();
					}
					break;
				case MotionEvent.ACTION_UP:
					startRecord
							.setBackgroundResource(R.drawable.bg_sound_record_dialog);
					// Any lift that is not in the discard state finishes the take, including one
					// that never moved.
					if (state == STATE_RECORD_END) {
						giveupRecord();// 放弃录音
					} else if (state != STATE_RECORD_END) {
						state = STATE_RECORD_FINISH;
						finishRecord();
					}
					break;
				}
				return true;
			}
		});

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch the base Dialog does not consume dismisses the dialog, which also stops any
		// capture.
		boolean onTouchEvent = super.onTouchEvent(event);
		if (!onTouchEvent) {
			dismiss();
		}
		return onTouchEvent;
	}

	@Override
	public void dismiss() {
		// state is reset before close, so a capture cut off by dismissal reaches the recording
		// thread as STATE_NOT and is reported to the listener as a give-up.
		state = STATE_NOT;
		stateChange();
		close();
		super.dismiss();
	}

	private void close() {
		if (audioRecord != null) {
			isRecord = false;
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
		}

	}

	/**
	 * Applies the two shared checks first, then the switch. For example, in STATE_RECORD_END the
	 * button keeps its release text, the give-up icon replaces the animation, and the message asks
	 * the user to release to cancel.
	 */
	private void stateChange() {
		if (state != STATE_NOT) {
			btnStartEnd.setText("松开 结束");
		}
		if (state != STATE_RECORD_END) {
			srdGrivup.setVisibility(View.GONE);
			srdRecordGif.setVisibility(View.VISIBLE);
		}
		switch (state) {
		case STATE_NOT:
			srdMsg.setText("点击此处 取消录制");
			btnStartEnd.setText("按住 说话");
			break;
		case STATE_RECORD_IMG:
			srdMsg.setText("手指上滑 取消录制");
			break;
		case STATE_RECORD_END:
			srdMsg.setText("松开手指 取消上传");
			srdGrivup.setVisibility(View.VISIBLE);
			srdRecordGif.setVisibility(View.GONE);
			break;
		}
	}

	class AudioRecordThread implements Runnable {
		@Override
		public void run() {
			// Blocks until isRecord is cleared. Only a take ended by lifting the finger outside
			// the discard zone reaches STATE_RECORD_FINISH and gets converted.
			writeDateTOFile();
			if (state == STATE_RECORD_FINISH) {
				copyWaveFile(soundSavaPath + "/" + savaFileName, soundSavaPath
						+ "/" + savaNewFileName);
				handler.sendEmptyMessage(104);
			} else {
				handler.sendEmptyMessage(255);
			}
			// The .raw file is removed in both outcomes, so only the .wav survives a finished
			// take.
			File file = new File(soundSavaPath + "/" + savaFileName);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	// 这里将数据写入文件，但是并不能播放，因为AudioRecord获得的音频是原始的裸音频，
	// 如果需要播放就必须加入一些格式或者编码的头信息。但是这样的好处就是你可以对音频的 裸数据进行处理，比如你要做一个爱说话的TOM
	// 猫在这里就进行音频的处理，然后重新封装 所以说这样得到的音频比较容易做一些音频的处理。
	private void writeDateTOFile() {
		// new一个byte数组用来存一些字节数据，大小为缓冲区大小
		byte[] audiodata = new byte[bufferSizeInBytes];
		// Copied into a local so the loop does not read the field again after close sets it to
		// null.
		AudioRecord record = audioRecord;
		FileOutputStream fos = null;
		try {
			File file = new File(soundSavaPath + "/" + savaFileName);
			if (file.exists()) {
				file.delete();
			}
			fos = new FileOutputStream(file);// 建立一个可存取字节的文件
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		int readsize = 0;
		while (isRecord == true && record != null) {
			readsize = record.read(audiodata, 0, bufferSizeInBytes);
			// Reads that fail with ERROR_INVALID_OPERATION are skipped; any other result still
			// writes the buffer.
			if (AudioRecord.ERROR_INVALID_OPERATION != readsize) {
				try {
					fos.write(audiodata);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		try {
			fos.close();// 关闭写入流
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 这里得到可播放的音频文件

	private void copyWaveFile(String inFilename, String outFilename) {
		FileInputStream in = null;
		FileOutputStream out = null;
		long totalAudioLen = 0;
		// The RIFF size field counts everything after its own 8 bytes, which is 36 more header
		// bytes plus the audio, so 1000 bytes of PCM give 1036.
		long totalDataLen = totalAudioLen + 36;
		long longSampleRate = sampleRateInHz;
		int channels = 2;
		// Bytes per second are 16 bits × 44100 × 2 channels ÷ 8 = 176400.
		long byteRate = 16 * sampleRateInHz * channels / 8;
		byte[] data = new byte[bufferSizeInBytes];

		try {
			in = new FileInputStream(inFilename);
			out = new FileOutputStream(outFilename);
			// The raw file's length in bytes becomes the data chunk size.
			totalAudioLen = in.getChannel().size();
			// 由于不包括RIFF和WAV
			totalDataLen = totalAudioLen + 36;

			WriteWaveFileHeader(out, totalAudioLen, totalDataLen,
					longSampleRate, channels, byteRate);

			while (in.read(data) != -1) {
				out.write(data);
			}
			in.close();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 这里提供一个头信息。插入这些信息就可以得到可以播放的文件。
	// 为我为啥插入这44个字节，这个还真没深入研究，不过你随便打开一个wav
	// 音频的文件，可以发现前面的头文件可以说基本一样哦。每种格式的文件都有 自己特有的头文件。
	private void WriteWaveFileHeader(FileOutputStream out, long totalAudioLen,
			long totalDataLen, long longSampleRate, int channels, long byteRate)
			throws IOException {
		// Multi-byte fields are little-endian, split with shifts and 0xff masks with the lowest
		// byte first. So a byte rate of 176400 (0x0002B110) is stored as 0x10, 0xB1, 0x02, 0x00,
		// and 44100 becomes 0x44, 0xAC, 0x00, 0x00.
		byte[] header = new byte[44];
		header[0] = 'R'; // RIFF
		header[1] = 'I';
		header[2] = 'F';
		header[3] = 'F';
		header[4] = (byte) (totalDataLen & 0xff);// 数据大小
		header[5] = (byte) ((totalDataLen >> 8) & 0xff);
		header[6] = (byte) ((totalDataLen >> 16) & 0xff);
		header[7] = (byte) ((totalDataLen >> 24) & 0xff);
		header[8] = 'W';// WAVE
		header[9] = 'A';
		header[10] = 'V';
		header[11] = 'E';
		// FMT Chunk
		header[12] = 'f'; // 'fmt '
		header[13] = 'm';
		header[14] = 't';
		header[15] = ' ';// 过渡字节
		// 数据大小
		header[16] = 16; // 4 bytes: size of 'fmt ' chunk
		header[17] = 0;
		header[18] = 0;
		header[19] = 0;
		// 编码方式 1为PCM编码格式
		header[20] = 1; // format = 1
		header[21] = 0;
		header[22] = (byte) channels;
		header[23] = 0;
		// 采样率，每个通道的播放速度
		header[24] = (byte) (longSampleRate & 0xff);
		header[25] = (byte) ((longSampleRate >> 8) & 0xff);
		header[26] = (byte) ((longSampleRate >> 16) & 0xff);
		header[27] = (byte) ((longSampleRate >> 24) & 0xff);
		// 音频数据传送速率,采样率*通道数*采样深度/8
		header[28] = (byte) (byteRate & 0xff);
		header[29] = (byte) ((byteRate >> 8) & 0xff);
		header[30] = (byte) ((byteRate >> 16) & 0xff);
		header[31] = (byte) ((byteRate >> 24) & 0xff);
		// 确定系统一次要处理多少个这样的字节数，确定缓冲区，通道数*采样位数
		header[32] = (byte) (2 * 16 / 8);
		header[33] = 0;
		// 每个样本的数据位数
		header[34] = 16;
		header[35] = 0;
		// Data chunk
		header[36] = 'd';// data
		header[37] = 'a';
		header[38] = 't';
		header[39] = 'a';
		header[40] = (byte) (totalAudioLen & 0xff);
		header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
		header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
		header[43] = (byte) ((totalAudioLen >> 24) & 0xff);

		out.write(header, 0, 44);
	}

	/**
	 * Builds a name from srd_, a yyyyMMddHHmmss timestamp of the current time, an underscore and
	 * one letter picked at random from the 26 in charArray.
	 */
	private String randomFileName() {
		String fileName = "srd_";
		char[] charArray = { 'q', 'w', 'e', 'r', 't', 'y', 'u', 'i', 'o', 'p',
				'a', 's', 'd', 'f', 'g', 'h', 'j', 'k', 'l', 'z', 'x', 'c',
				'v', 'b', 'n', 'm' };
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		Random random = new Random();
		int result = random.nextInt(26);
		String format = simpleDateFormat.format(date);

		fileName += (format + "_" + charArray[result]);
		return fileName;
	}
}
