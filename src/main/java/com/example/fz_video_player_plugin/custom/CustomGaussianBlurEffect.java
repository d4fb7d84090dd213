/*
 * Supplies a GLSL fragment shader that blurs video frames, read from an external OES texture,
 * along one direction. The constructors fix the radius and the direction, and getShader writes
 * both into the shader source as constants, so they are fixed once the shader is built. Sample
 * weights come from a Gaussian and are renormalised over the samples that fall inside the texture.
 */
package com.example.fz_video_player_plugin.custom;

import android.opengl.GLSurfaceView;

import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView;

public class CustomGaussianBlurEffect implements GSYVideoGLView.ShaderInterface {

    private float radius;
    /**
     * Default direction is the x axis. The one-argument constructor keeps it, and so does the
     * two-argument constructor when its type is anything other than 1, 2 or 3.
     */
    private String blurTypeString = "vec2(1.0,0.0)";

    /**
     * Values for the constructor's type argument; the switch below matches their literals 1, 2 and
     * 3.
     */
    public static final int TYPEX = 1;
    public static final int TYPEY = 2;
    public static final int TYPEXY = 3;

    public CustomGaussianBlurEffect(float radius, int type) {
        this.radius = radius;
        switch (type) {
            case 1: // x轴模糊
                blurTypeString = "vec2(1.0,0.0)";
                break;
            case 2: // y轴模糊
                blurTypeString = "vec2(0.0,1.0)";
                break;
            case 3: // xy轴模糊
                // Diagonal step: each tap moves half a blur step in both x and y.
                blurTypeString = "vec2(0.5,0.5)";
                break;
        }

    }

    public CustomGaussianBlurEffect(float blurRadius) {
        this.radius = blurRadius;
    }

    @Override
    public String getShader(GLSurfaceView glSurfaceView) {
        // The radius is divided by this value to get the step in texture coordinates. For example,
        // radius 10.24 gives a step of 0.01, so the 19 taps from -9 to 9 span tc ± 0.09 along dir.
        String resolutionString = "1024.0";
        // The radius float is joined into the source with Java's float formatting, so 5f becomes
        // "5.0", a valid GLSL literal. With sigma 25 and taps at most 9 apart, the weights differ
        // little (the edge tap is about 0.94 of the centre), so the result is close to a box
        // average. Taps outside [0,1] are dropped and the sum is divided by the kept weight, which
        // keeps edges from darkening. Alpha comes from the unblurred pixel.
        String temp = "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform samplerExternalOES sTexture;\n" +
                "const float resolution = " + resolutionString + ";\n" +
                "const float radius = " + radius + ";\n" +
                "vec2 dir = " + blurTypeString + "; // 若为x模糊，可传入（1.0,0.0）  y模糊  （0.0,1.0）\n" +
                "\n" +
                "const float sigma = 25.0; // 标准差，控制模糊程度\n" +
                "const int kernelSize = 9; // 高斯核的大小\n" +
                "\n" +
                "float gaussian(float x, float sigma) {\n" +
                "    return exp(-(x * x) / (2.0 * sigma * sigma)) / (sqrt(2.0 * 3.14159265358979323846) * sigma);\n" +
                "}\n" +
                "\n" +
                "void main() {\n" +
                "    vec4 sum = vec4(0.0);\n" +
                "    vec2 tc = vTextureCoord;\n" +
                "    float blur = radius / resolution; \n" +
                "    float hstep = dir.x;\n" +
                "    float vstep = dir.y;\n" +
                "    float totalWeight = 0.0;\n" +
                "\n" +
                "    for (int i = -kernelSize; i <= kernelSize; ++i) {\n" +
                "        float weight = gaussian(float(i), sigma);\n" +
                "        vec2 offset = vec2(tc.x + float(i) * blur * hstep, tc.y + float(i) * blur * vstep);\n" +
                "        if (offset.x >= 0.0 && offset.x <= 1.0 && offset.y >= 0.0 && offset.y <= 1.0) {\n" +
                "            sum += texture2D(sTexture, offset) * weight;\n" +
                "            totalWeight += weight;\n" +
                "        }\n" +
                "    }\n" +
                "\n" +
                "    if (totalWeight > 0.0) {\n" +
                "        sum /= totalWeight;\n" +
                "    } else {\n" +
                "        sum = texture2D(sTexture, tc); // 如果总权重为0，直接使用原图\n" +
                "    }\n" +
                "\n" +
                "    vec4 cc = texture2D(sTexture, vTextureCoord);\n" +
                "\n" +
                "    // 调试输出，确保sum和cc的值合理\n" +
                "    if (sum.r == 0.0 && sum.g == 0.0 && sum.b == 0.0) {\n" +
                "        gl_FragColor = vec4(0.0, 0.0, 0.0, cc.a);\n" +
                "    } else {\n" +
                "        gl_FragColor = vec4(sum.rgb, cc.a);\n" +
                "    }\n" +
                "}\n";
        return temp;
    }
}
