// Stand-in for GSYVideoPlayer (not served on Maven Central): the GL video view's shader hook.
package com.shuyu.gsyvideoplayer.render.view;

import android.opengl.GLSurfaceView;

public class GSYVideoGLView {
    public interface ShaderInterface {
        String getShader(GLSurfaceView mGlSurfaceView);
    }
}
