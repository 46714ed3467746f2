/*
 * Composites a second texture over a first with a normal over-blend, scaling the overlay by an
 * opacity value. The opacity is held in a field and reaches the shader only when onPrepare runs.
 * drawBlend binds the first texture as the base and the second as the overlay, then draws into the
 * given render target.
 */
package com.prilaren.vavcomposition.scene;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.gl.filter.TwoInputFilter;
import com.prilaren.vavcomposition.gl2.GlTexture;
import com.prilaren.vavcomposition.gl2.RenderTarget;

final class BlendFilter extends TwoInputFilter {

	/**
	 * Each output pixel is base + overlay·opacity − base·(overlay alpha·opacity). For example,
	 * base 0.5, overlay 0.2 with alpha 0.4 and opacity 1 give 0.5 + 0.2 − 0.2 = 0.5.
	 */
	private static final String fragmentShader =
			"precision highp float;\n" +
					"\n" +
					"varying highp vec2 textureCoordinate;\n" +
					"varying highp vec2 textureCoordinate2;\n" +
					"\n" +
					"uniform sampler2D inputImageTexture;\n" +
					"uniform sampler2D inputImageTexture2;\n" +
					"\n" +
					"uniform float opacity;\n" +
					"\n" +
					"void main()\n" +
					"{\n" +
					"    vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
					"    vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2) * opacity;\n" +
					"\n" +
					"    gl_FragColor = base + overlay - base * overlay.a;" +
					"}";

	// Blend Normal
	private float opacity = 1f;


	public BlendFilter() {
		super(fragmentShader);
	}

	@Override
	protected void onRelease() {
		super.onRelease();
	}

	@Override
	protected void onPrepare() {
		super.onPrepare();
		setUniform1f("opacity", opacity);
	}

	public void drawBlend(RenderTarget dstFB, GlTexture tex1, GlTexture tex2) {
		bindTexture("inputImageTexture", tex1);
		bindTexture("inputImageTexture2", tex2);
		draw(dstFB);
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	@Override
	protected @NonNull
	String getProgramName() {
		return "position";
	}
}
