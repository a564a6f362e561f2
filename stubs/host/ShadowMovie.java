/*
 * Decodes a GIF with javax.imageio by painting each frame onto one logical-screen-sized image at
 * its offset, always over the previous frame, and keeping a copy of each frame with its running
 * end time. draw then shows the first frame whose end is after the setTime value, or the last
 * frame. In this stub a missing or zero delay counts as 100 ms.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;

/**
 * Stand-in for Android's GIF decoder, which Robolectric lacks (Movie.decodeStream gives null
 * there): decodes the frames and their delays with javax.imageio and draws the frame of the time
 * set.
 */
@Implements(Movie.class)
public class ShadowMovie {
	private final List<Bitmap> frames = new ArrayList<>();
	/** The time at which each frame ends, in ms. */
	private final List<Integer> ends = new ArrayList<>();
	private int width;
	private int height;
	private int time;

	@Implementation
	protected static Movie decodeStream(InputStream is) {
		try {
			ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
			reader.setInput(ImageIO.createImageInputStream(is));
			Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
			ShadowMovie shadow = Shadow.extract(movie);
			shadow.decode(reader);
			return movie;
		} catch (IOException e) {
			return null;
		}
	}

	private void decode(ImageReader reader) throws IOException {
		width = Integer.parseInt(attribute(reader.getStreamMetadata(), "LogicalScreenDescriptor", "logicalScreenWidth"));
		height = Integer.parseInt(attribute(reader.getStreamMetadata(), "LogicalScreenDescriptor", "logicalScreenHeight"));
		BufferedImage screen = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		int end = 0;
		for (int i = 0; i < reader.getNumImages(true); i++) {
			IIOMetadata metadata = reader.getImageMetadata(i);
			screen.getGraphics().drawImage(reader.read(i),
					Integer.parseInt(attribute(metadata, "ImageDescriptor", "imageLeftPosition")),
					Integer.parseInt(attribute(metadata, "ImageDescriptor", "imageTopPosition")), null);
			String delay = attribute(metadata, "GraphicControlExtension", "delayTime");
			end += delay == null || delay.equals("0") ? 100 : Integer.parseInt(delay) * 10;
			ends.add(end);
			frames.add(Bitmap.createBitmap(screen.getRGB(0, 0, width, height, null, 0, width), width, height, Bitmap.Config.ARGB_8888));
		}
	}

	private static String attribute(IIOMetadata metadata, String node, String name) {
		IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(metadata.getNativeMetadataFormatName());
		IIOMetadataNode found = (IIOMetadataNode) root.getElementsByTagName(node).item(0);
		return found == null ? null : found.getAttribute(name);
	}

	@Implementation
	protected int width() {
		return width;
	}

	@Implementation
	protected int height() {
		return height;
	}

	@Implementation
	protected int duration() {
		return ends.get(ends.size() - 1);
	}

	@Implementation
	protected boolean setTime(int time) {
		this.time = time;
		return true;
	}

	@Implementation
	protected void draw(Canvas canvas, float x, float y) {
		int i = 0;
		while (i < frames.size() - 1 && time >= ends.get(i)) {
			i++;
		}
		canvas.drawBitmap(frames.get(i), x, y, null);
	}
}
