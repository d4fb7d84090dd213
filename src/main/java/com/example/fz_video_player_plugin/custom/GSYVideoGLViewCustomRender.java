/*
 * Lets the base simple render draw its frame, then draws the same quad again with a second,
 * effect-free program. That second pass is scaled to the current video size relative to the
 * surface.
 */
package com.example.fz_video_player_plugin.custom;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.shuyu.gsyvideoplayer.render.effect.NoEffect;
import com.shuyu.gsyvideoplayer.render.glrender.GSYVideoGLViewSimpleRender;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GSYVideoGLViewCustomRender extends GSYVideoGLViewSimpleRender {

    private int mProgram;
    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
        // mProgram is set only in onSurfaceCreated, so this assumes the surface was created first.
        GLES20.glUseProgram(mProgram);
        float[] mvp = new float[16];
        Matrix.setIdentityM(mvp, 0);
        // Example: a video 540 wide on a surface 1080 wide gives an x scale of 0.5, and the same
        // holds for height.
        Matrix.scaleM(mvp,0,(float) mCurrentViewWidth / mSurfaceView.getWidth(), (float) mCurrentViewHeight / mSurfaceView.getHeight(),1);
        GLES20.glUniformMatrix4fv(getMuSTMatrixHandle(), 1, false, mSTMatrix, 0);
        GLES20.glUniformMatrix4fv(getMuMVPMatrixHandle(), 1, false, mvp, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glFinish();
    }

    @Override
    public void initRenderSize() {
        // Scaling by 1 leaves mMVPMatrix as it is instead of fitting it to the video size.
        Matrix.scaleM(mMVPMatrix, 0, 1, 1, 1);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        // Builds the second program from the base vertex shader and a no-effect fragment shader.
        mProgram = createProgram(getVertexShader(), new NoEffect().getShader(mSurfaceView));
    }
}
