/*
 * Native drawing state of aniPetFish: a vertex buffer of textured quads (x, y, z, u, v per vertex,
 * four vertices a quad) and the index buffer that draws them as triangles.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <GLES/gl.h>

#define FLOATS_PER_QUAD 20

static int capacity = 0;
static int quadCount = 0;
static GLfloat *vertices = NULL;
static GLushort *indices = NULL;

JNIEXPORT void JNICALL Java_com_evtatro_anipet_aquarium_engine_aniPetFish_nativeDestroy(JNIEnv *env, jclass cls)
{
  free(vertices);
  free(indices);
  vertices = NULL;
  indices = NULL;
  capacity = 0;
  quadCount = 0;
}

JNIEXPORT void JNICALL Java_com_evtatro_anipet_aquarium_engine_aniPetFish_nativeCreate(JNIEnv *env, jclass cls, jint quads)
{
  int i;
  Java_com_evtatro_anipet_aquarium_engine_aniPetFish_nativeDestroy(env, cls);
  vertices = calloc(quads * FLOATS_PER_QUAD, sizeof(GLfloat));
  indices = malloc(quads * 6 * sizeof(GLushort));
  if (vertices == NULL || indices == NULL) {
    Java_com_evtatro_anipet_aquarium_engine_aniPetFish_nativeDestroy(env, cls);
    return;
  }
  for (i = 0; i < quads; i++) {
    GLushort v = (GLushort) (i * 4);
    GLushort *q = indices + i * 6;
    q[0] = v; q[1] = v + 1; q[2] = v + 2;
    q[3] = v + 2; q[4] = v + 1; q[5] = v + 3;
  }
  capacity = quads;
}

JNIEXPORT void JNICALL Java_com_evtatro_anipet_aquarium_engine_aniPetFish_nativeSetVertexBuffer(JNIEnv *env, jclass cls, jfloatArray array)
{
  jsize length;
  if (vertices == NULL || array == NULL) {
    return;
  }
  length = (*env)->GetArrayLength(env, array);
  quadCount = length / FLOATS_PER_QUAD;
  if (quadCount > capacity) {
    quadCount = capacity;
  }
  (*env)->GetFloatArrayRegion(env, array, 0, quadCount * FLOATS_PER_QUAD, vertices);
}

JNIEXPORT void JNICALL Java_com_evtatro_anipet_aquarium_engine_aniPetFish_nativeDrawElements(JNIEnv *env, jclass cls)
{
  if (quadCount == 0) {
    return;
  }
  glVertexPointer(3, GL_FLOAT, 5 * sizeof(GLfloat), vertices);
  glTexCoordPointer(2, GL_FLOAT, 5 * sizeof(GLfloat), vertices + 3);
  glDrawElements(GL_TRIANGLES, quadCount * 6, GL_UNSIGNED_SHORT, indices);
}
