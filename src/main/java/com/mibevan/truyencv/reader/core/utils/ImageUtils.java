package com.mibevan.truyencv.reader.core.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.mibevan.truyencv.reader.R;

import java.io.FileInputStream;

public class ImageUtils {
    public enum ImageType {
        JPG, PNG, GIF, WEBP
    }

    public interface Callback<T> {
    }

    // Phương thức để so sánh tiêu đề với mảng byte
    public static boolean matchesPrefix(byte[] array, byte[] prefix) {
        // array must be at least prefix.length long, or this throws
        // ArrayIndexOutOfBoundsException. An empty prefix always matches.
        for (int i = 0; i < prefix.length; i++) {
            if (array[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Xác định loại ảnh dựa trên tiêu đề của nó.
     * Phương pháp này đọc các byte đầu tiên từ luồng đầu vào và xác định
     * loại ảnh dựa trên tiêu đề của nó. Các loại ảnh được hỗ trợ bao gồm
     * JPG, PNG, GIF và WEBP.
     *
     * @param fis Luồng đầu vào của tệp ảnh
     * @return Loại ảnh được xác định hoặc null nếu không thể xác định
     */
    @Nullable
    public static ImageType detectImageType(FileInputStream fis) {
        try {
            // Chữ ký của các loại ảnh
            int[] jpgSignature = {0xFF, 0xD8, 0xFF};      // JPEG signature
            // Stored as int because 0xFF and 0x89 exceed the byte range. The later (byte) casts
            // wrap them, for example 0xFF to -1 and 0x89 to -119.
            int[] pngSignature = {0x89, 0x50, 0x4E, 0x47}; // PNG signature

            byte[] fileHeader = new byte[8]; // Đọc tối đa 8 byte đầu tiên
            int headerSize;

            // Đánh dấu vị trí hiện tại trong luồng
            if (fis.markSupported()) {
                // FileInputStream itself reports markSupported() as false. In that case the else
                // branch runs and the caller's stream position moves forward by up to 8 bytes.
                fis.mark(8);
                headerSize = fis.read(fileHeader, 0, 8);
                fis.reset();
            } else {
                headerSize = fis.read(fileHeader, 0, 8);
            }

            // An empty file gives -1. A shorter read leaves the remaining bytes as 0, and no
            // signature here contains 0, so a short file cannot match falsely.
            if (headerSize == -1) return null;

            byte[] jpgPrefix = new byte[3];
            for (int i = 0; i < 3; i++) {
                jpgPrefix[i] = (byte) jpgSignature[i];
            }
            byte[] pngPrefix = new byte[4];
            for (int i = 0; i < 4; i++) {
                pngPrefix[i] = (byte) pngSignature[i];
            }

            // So sánh với các tiêu đề đã biết của các loại ảnh khác nhau
            if (matchesPrefix(fileHeader, jpgPrefix)) {
                return ImageType.JPG;
            } else if (matchesPrefix(fileHeader, pngPrefix)) {
                return ImageType.PNG;
            } else if (matchesPrefix(fileHeader, "GIF8".getBytes())) {
                return ImageType.GIF;
            } else if (matchesPrefix(fileHeader, "RIFF".getBytes())) {
                // WEBP thường bắt đầu với "RIFF" ở các byte đầu tiên
                return ImageType.WEBP;
            }

        } catch (Exception e) {
            // Bỏ qua lỗi đọc
        }

        // Also reached when the read throws, because the catch swallows the exception.
        return null; // Trả về null nếu không thể xác định loại ảnh
    }

    /**
     * Builds a new request from the RequestManager for context on every call. url is an Object, so
     * it is passed to load(Object) as is.
     */
    public static void loadImage(Context context, Object url, ImageView imageView) {
        ((RequestBuilder) Glide.with(context) // Lấy RequestManager của Glide cho context
                .load(url) // Tải ảnh từ URL
                .placeholder(R.drawable.ic_img_errors)) // Ảnh mặc định
                .into(imageView); // Hiển thị ảnh trong ImageView được cung cấp
    }

    /**
     * The thumbnail request gets only RoundedCorners. The main request gets CenterCrop and then
     * RoundedCorners, both with the same radius.
     */
    public static void loadRoundedUrl(Context context, String url, int radius, ImageView imageView) {
        ((RequestBuilder) Glide.with(context)
                .load(url)
                .thumbnail(
                        (RequestBuilder) Glide.with(context)
                                .load(R.drawable.ic_img_errors)
                                .transform(new RoundedCorners(radius))
                )
                .transform(
                        new CenterCrop(),
                        new RoundedCorners(radius)
                ))
                .into(imageView);
    }

    /**
     * Same chain as loadRoundedUrl except for the Uri model. Change both together to keep them
     * consistent.
     */
    public static void loadRoundedUri(Context context, Uri imageUri, int radius, ImageView imageView) {
        ((RequestBuilder) Glide.with(context)
                .load(imageUri)
                .thumbnail(
                        (RequestBuilder) Glide.with(context)
                                .load(R.drawable.ic_img_errors)
                                .transform(new RoundedCorners(radius))
                )
                .transform(
                        new CenterCrop(),
                        new RoundedCorners(radius)
                ))
                .into(imageView);
    }

}
